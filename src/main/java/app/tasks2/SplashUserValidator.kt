/*
 * Checks a username and password against the server at baseUrl and reports whether the account can
 * be used, saving the session only on success. validate() fetches user info through
 * RetrofitClient, screens the raw body as text, parses it with Gson and then checks status and
 * expiry. Every failed step, including any thrown exception, yields false instead of propagating.
 */
package app.tasks2

import android.util.Log
import app.parental.SessionStore
import com.example.unitv.activities.SplashActivity
import com.example.unitv.models.UserApiResponse
import com.example.unitv.network.RetrofitClient
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import java.util.Date

class SplashUserValidator(
    private val baseUrl: String,
    private val username: String,
    private val password: String,
    private val activity: SplashActivity
) {
    suspend fun validate(): Boolean {
        return try {
            val xcApi = RetrofitClient.getApiForUrl(baseUrl)
            val valResponse = xcApi.getUserInfo(username, password)
            val body = valResponse.body()
            if (valResponse.isSuccessful && body != null) {
                // An OkHttp ResponseBody can be read only once, so the text is kept and reused for
                // both the text checks and Gson.
                val raw = body.string()
                // A blocked account is detected by this text anywhere in a successful response,
                // before any JSON parsing.
                if (raw.contains("User blocked", ignoreCase = true)) {
                    false
                } else if (!raw.trim().startsWith("{")) {
                    false
                } else {
                    val parsed = try {
                        Gson().fromJson(raw, UserApiResponse::class.java)
                    } catch (ex: JsonSyntaxException) {
                        null
                    }
                    if (parsed == null) {
                        false
                    } else {
                        val info = parsed.userInfo
                        if (info == null) {
                            false
                        } else if (info.status.equals("Active", true)) {
                            val expDate = info.exp_date
                            if (expDate != null) {
                                // exp_date holds seconds since the epoch, so it is multiplied by
                                // 1000 to give Date's milliseconds; a missing value is treated as
                                // no expiry.
                                val expiration = Date(expDate * 1000)
                                if (expiration.before(Date())) {
                                    false
                                } else {
                                    SessionStore.saveSession(activity, info)
                                    true
                                }
                            } else {
                                SessionStore.saveSession(activity, info)
                                true
                            }
                        } else {
                            false
                        }
                    }
                }
            } else {
                false
            }
        } catch (e: Exception) {
            Log.w("SplashIBO", "Erro validando XC: ${e.message}")
            false
        }
    }
}
