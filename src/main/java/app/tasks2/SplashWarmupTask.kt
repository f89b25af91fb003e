/*
 * Runs the splash startup sequence. It asks the activity for the device's panel info and checks
 * the subscription expiry date. It then finds working server credentials: first the ones stored in
 * shared preferences, otherwise each panel URL in turn, starting at the saved playlist position.
 * Once credentials validate, it loads cached data or downloads initial data on Dispatchers.IO, and
 * then posts navigation after a delay. A missing panel answer, an expired subscription, an empty
 * URL list or no valid server each send the user to the change-playlist screen and end the
 * sequence.
 */
package app.tasks2

import android.os.Handler
import android.os.Looper
import android.util.Log
import android.widget.Toast
import app.common.ActivityHelper
import app.parental.CacheLoader
import app.parental.InitialDataLoader
import app.parental.ValueMapper
import com.example.unitv.activities.SplashActivity
import com.example.unitv.models.AppInfoModel
import com.example.unitv.network.RetrofitClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.net.URI
import java.util.Calendar
import java.util.Date

/**
 * Holds only the splash activity, which it uses to read and write preferences and to report
 * status. run is the entry point, and proceed can be called directly when panel info is already in
 * hand.
 */
class SplashWarmupTask(private val activity: SplashActivity) {
    suspend fun run() {
        this.activity.setStatus("Consultando Servidor Responsavel...")
        // fetchAppInfo runs on the IO dispatcher. A null result means the panel has nothing for
        // this device, and the sequence ends here.
        val appInfo = withContext(Dispatchers.IO) { this@SplashWarmupTask.activity.fetchAppInfo() }
        if (appInfo == null) {
            this.activity.setStatus("Desculpe, Dispositivo não cadastrado")
            Log.d("SplashIBO", "Painel não retornou AppInfo para este MAC. Indo para ChangePlaylist.")
            SplashActivity.goToChangePlaylist(this.activity)
            return
        }
        proceed(appInfo)
    }

    // What follows a good answer of the device panel (the start always asks the panel first).
    suspend fun proceed(appInfo: AppInfoModel) {
        this.activity.setStatus("Dados do painel recebidos. Verificando assinatura...")
        // Panel info is saved before the expiry check, so it is stored even when the subscription
        // turns out to be expired.
        this.activity.prefPanel.save(appInfo)
        val expired = appInfo.expiredDate
        var expiredFlag = false
        if (expired != null && !expired.isBlank()) {
            try {
                // Expects year, month and day separated by hyphens. Any other number of parts
                // leaves the flag false.
                val parts = expired.trim().split("-")
                if (parts.size == 3) {
                    val cal = Calendar.getInstance()
                    // Calendar months are zero-based, hence the minus one. The time is set to the
                    // last millisecond of that day, so the subscription counts as valid through
                    // the whole expiry day.
                    cal.set(parts[0].toInt(), parts[1].toInt() - 1, parts[2].toInt(), 23, 59, 59)
                    cal.set(Calendar.MILLISECOND, 999)
                    val dateOnly = cal.time
                    if (dateOnly.before(Date())) {
                        expiredFlag = true
                    }
                }
            } catch (e: Exception) {
                // A non-numeric part makes toInt throw, and the date is then treated as not
                // expired.
                expiredFlag = false
            }
        }

        if (expiredFlag) {
            this.activity.setStatus("Desculpe, Assinatura expirada.")
            Toast.makeText(this.activity, "Sua assinatura expirou.", Toast.LENGTH_LONG).show()
            SplashActivity.goToChangePlaylist(this.activity)
            return
        }

        val urlList = appInfo.result
        if (urlList.isEmpty()) {
            this.activity.setStatus("Nenhuma lista disponível para seu Dispositivo")
            Log.d("SplashIBO", "Painel retornou AppInfo, mas sem URLs. Indo para ChangePlaylist.")
            SplashActivity.goToChangePlaylist(this.activity)
            return
        }
        this.activity.setStatus("Tudo certo Estamos Preparando tudo para você...")
        val sp = this.activity.sharedPreferences
        // Stored values are trimmed, and all three must be non-blank before they are tried ahead
        // of the panel URLs.
        var baseUrl: String? = sp.getString("baseUrl", null)?.trim()
        var username: String? = sp.getString("username", null)?.trim()
        var password: String? = sp.getString("password", null)?.trim()
        var connected = false
        if (baseUrl != null && !baseUrl.isBlank() && username != null && !username.isBlank() && password != null && !password.isBlank()) {
            this.activity.setStatus("Validando servidor no dispositivo...")
            // Copies into vals so the lambda captures fixed, non-null values instead of the
            // mutable vars.
            val capturedBase = baseUrl
            val capturedUser = username
            val capturedPass = password
            val valid = withContext(Dispatchers.IO) {
                SplashUserValidator(capturedBase, capturedUser, capturedPass, this@SplashWarmupTask.activity).validate()
            }
            if (valid) {
                try {
                    RetrofitClient.configureRetrofit(baseUrl)
                } catch (ignored: Exception) {
                }
                connected = true
            } else {
                // Clearing the vars makes the later warmup block skip unless a panel URL
                // validates.
                baseUrl = null
                username = null
                password = null
            }
        } else {
            baseUrl = null
            username = null
            password = null
        }

        // Start testing from the last used playlist position, wrapping around to the beginning.
        var start = this.activity.prefPanel.prefs.getInt("playlist_position", 0)
        val size = urlList.size
        // An out-of-range saved position falls back to zero. For example, start 3 with size 5
        // gives the order 3,4,0,1,2, and start 7 becomes 0.
        if (size <= 0 || start < 0 || start >= size) {
            start = 0
        }
        var list: List<AppInfoModel.UrlModel> = urlList
        if (start > 0) {
            list = urlList.subList(start, urlList.size) + urlList.subList(0, start)
        }

        // Panel URLs are tried only when the stored credentials were missing or failed validation.
        if (!connected) {
            this.activity.setStatus("Testando servidores (" + list.size + ")...")
            var idx = 0
            for (u in list) {
                // idx counts every entry, including unparseable ones, so the progress number
                // matches the position in the rotated list.
                idx++
                val parsed = parseServerUrl(u.url)
                if (parsed == null) {
                    Log.d("SplashIBO", "URL inválida/sem credenciais")
                    continue
                }
                this.activity.setStatus("Validando servidor " + idx + "/" + list.size + "...")
                Log.d("SplashIBO", "Testando Servervidor: baseUrl=" + parsed.baseUrl + " user=" + parsed.username)
                val ok = withContext(Dispatchers.IO) {
                    SplashUserValidator(parsed.baseUrl, parsed.username, parsed.password, this@SplashWarmupTask.activity).validate()
                }
                if (!ok) {
                    continue
                }
                this.activity.setStatus("Servidor OK. Salvando sessão...")
                // The first URL that validates is persisted and marks the user logged in. The loop
                // stops there, so later URLs are never checked.
                sp.edit().putString("baseUrl", parsed.baseUrl).putString("username", parsed.username).putString("password", parsed.password).putBoolean("isLoggedIn", true).apply()
                this.activity.prefPanel.prefs.edit().putString("mac_address", appInfo.mac_address ?: "").apply()
                this.activity.prefPanel.prefs.edit().putString("device_key", appInfo.device_key ?: "").apply()
                this.activity.prefPanel.prefs.edit().putString("expire_date", appInfo.expiredDate ?: "").apply()
                // The full list is stored in panel order, not in the rotated order.
                this.activity.prefPanel.prefs.edit().putString("urls_json", this.activity.prefPanel.gson.toJson(urlList)).apply()
                try {
                    RetrofitClient.configureRetrofit(parsed.baseUrl)
                } catch (ignored: Exception) {
                }
                // Copying the parsed values lets the warmup block below use them.
                baseUrl = parsed.baseUrl
                username = parsed.username
                password = parsed.password
                connected = true
                break
            }
            if (!connected) {
                this.activity.setStatus("Desculpe Nenhum servidor válido.")
                Log.d("SplashIBO", "Painel retornou, mas nenhuma URL validou. Indo para ChangePlaylist.")
                SplashActivity.goToChangePlaylist(this.activity)
                return
            }
        }

        // Reached with non-blank credentials from either path: stored ones that validated, or a
        // panel URL that did.
        if (baseUrl != null && !baseUrl.isBlank() && username != null && !username.isBlank() && password != null && !password.isBlank()) {
            val capturedBase = baseUrl
            val capturedUser = username
            val capturedPass = password
            try {
                this.activity.setStatus("Aguarde Estamos Carregando as informações...")
                val cache = withContext(Dispatchers.IO) {
                    // load reports whether cached data was available. A false result triggers the
                    // full initial download instead.
                    CacheLoader(ValueMapper(1), capturedBase, capturedUser, this@SplashWarmupTask.activity).load()
                }
                if (cache) {
                    this.activity.setStatus("Cache carregado. Finalizando...")
                } else {
                    this.activity.setStatus("Baixando dados iniciais (1ª vez)...")
                    val loader = ActivityHelper(this.activity, 7)
                    withContext(Dispatchers.IO) {
                        InitialDataLoader(loader, capturedBase, capturedUser, capturedPass, this@SplashWarmupTask.activity).load()
                    }
                }
            } catch (e: Exception) {
                // Any exception from the cache load or the download is only logged, and navigation
                // still goes ahead.
                Log.w("SplashIBO", "Warmup falhou: " + e.message)
                this.activity.setStatus("Falha ao pré-carregar. Entrando no app...")
            }
        }

        this.activity.setStatus("Tudo pronto, Aproveite todos nossos conteudos")
        // Navigation is posted to the main looper after 2.5 seconds, so the final status stays
        // visible. This method returns without waiting for it.
        Handler(Looper.getMainLooper()).postDelayed(SplashNavigationRunnable(this.activity, 1), 2500L)
    }

    // Splits a panel URL into its base address and the username/password query parameters.
    private fun parseServerUrl(url: String?): ParsedCreds? {
        if (url == null || url.isBlank()) {
            return null
        }
        try {
            val uri = URI(url.trim())
            val builder = StringBuilder()
            // A missing scheme defaults to http. The URL path is dropped, and the base always ends
            // with a slash.
            builder.append(uri.scheme ?: "http")
            builder.append("://")
            val host = uri.host ?: return null
            builder.append(host)
            // URI reports -1 when no port is given, so the port is appended only when it is
            // explicit.
            if (uri.port != -1) {
                builder.append(":")
                builder.append(uri.port)
            }
            val base = builder.append("/").toString()
            // A URL with no query carries no credentials and is rejected.
            val query = uri.query ?: return null
            val params = query.split("&").mapNotNull { pair ->
                val eq = pair.indexOf("=")
                // Pairs with no '=' (index -1) or with an empty key (index 0) are dropped. The
                // value keeps everything after the first '=', and toMap keeps the last of any
                // duplicate keys.
                if (eq <= 0) null else Pair(pair.substring(0, eq), pair.substring(eq + 1))
            }.toMap()
            val user = params["username"]?.trim() ?: ""
            val pass = params["password"]?.trim() ?: ""
            // Both username and password must be non-blank after trimming.
            if (user.isBlank() || pass.isBlank()) {
                return null
            }
            return ParsedCreds(base, user, pass)
        } catch (e: Exception) {
            // A malformed URI makes the constructor throw, and it yields null like any other
            // rejection.
            return null
        }
    }
}
