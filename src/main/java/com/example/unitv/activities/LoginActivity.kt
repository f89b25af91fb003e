/*
 * Logs the device in on the panel. The submit button passes trimmed fields to LoginCoroutine,
 * which calls performLogin. performLogin asks AuthInfoFetcher on IO for the panel answer, stores
 * it with PrefPanel.applyInfo and then has saveFirstValidSession try the playlists one by one.
 * Only a saved session opens MainActivity; any other outcome leaves a status line and re-enables
 * the button.
 */
package com.example.unitv.activities

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.util.Base64
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import app.common.MakerEndpoints
import app.common.PrefPanel
import app.tasks2.AuthInfoFetcher
import app.tasks2.LoginCoroutine
import app.tasks2.SessionSaver
import com.example.unitv.R
import com.example.unitv.models.AppInfoModel
import com.example.unitv.models.UserApiResponse
import com.example.unitv.network.RetrofitClient
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Logs the device in on the panel's AUTH address with username, password and id; the panel's answer
 * gives the playlists, and the first one whose account is active becomes the session.
 */
class LoginActivity : AppCompatActivity() {

    /**
     * ANDROID_ID read at first use, "" when absent; deviceIdBase64 encodes it without line breaks.
     */
    val deviceIdRaw: String by lazy {
        Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID) ?: ""
    }
    val deviceIdBase64: String by lazy { Base64.encodeToString(deviceIdRaw.toByteArray(), Base64.NO_WRAP) }
    /**
     * Built when the activity object is created, not lazily.
     */
    val authUrl: String = MakerEndpoints.url("https://panel.example/api/auth.php")

    private lateinit var tvStatus: TextView
    private lateinit var progress: ProgressBar
    private lateinit var btnSubmit: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.hide()
        setContentView(R.layout.activity_login)
        val etUsername = findViewById<EditText>(R.id.etUsername)
        val etPassword = findViewById<EditText>(R.id.etPassword)
        val etIdUser = findViewById<EditText>(R.id.etIdUser)
        tvStatus = findViewById(R.id.tvLoginStatus)
        progress = findViewById(R.id.pbLogin)
        btnSubmit = findViewById(R.id.btnLoginSubmit)
        // The fields are only trimmed here; nothing checks for empty values before the coroutine
        // starts.
        btnSubmit.setOnClickListener {
            val username = etUsername.text.toString().trim()
            val password = etPassword.text.toString().trim()
            val idUser = etIdUser.text.toString().trim()
            lifecycleScope.launch { LoginCoroutine(this@LoginActivity, username, password, idUser).run() }
        }
        etUsername.requestFocus()
    }

    suspend fun performLogin(username: String, password: String, idUser: String) {
        // While busy, the submit button is disabled, so a second tap cannot start another login.
        setBusy(true, "Entrando...")
        val deviceType = if (SplashActivity.isTvDevice(this)) "tv" else "mobile"
        val info = withContext(Dispatchers.IO) {
            AuthInfoFetcher(this@LoginActivity, deviceType, username, password, idUser).fetch()
        }
        // A null answer means the panel refused the data or the device, and the screen stays for
        // another try.
        if (info == null) {
            setBusy(false, "Login recusado: dispositivo não cadastrado ou dados inválidos.")
            Toast.makeText(this, "Falha no login.", Toast.LENGTH_LONG).show()
            return
        }
        // The panel answer is stored before any playlist is checked, so it stays stored even when
        // no list works.
        PrefPanel(this).applyInfo(info)
        setBusy(true, "Validando listas...")
        val saved = withContext(Dispatchers.IO) { saveFirstValidSession(info) }
        if (!saved) {
            setBusy(false, "Nenhum servidor válido.")
            return
        }
        // finish removes the login screen, so Back from MainActivity does not return here.
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }

    // Tries the panel's playlists in order; the first active account is downloaded and saved.
    private suspend fun saveFirstValidSession(info: AppInfoModel): Boolean {
        // Playlists are tried in panel order, and any skip or exception moves on to the next.
        for (urlModel in info.result) {
            try {
                // continue inside the elvis expressions skips entries without a URL, credentials
                // or authority.
                val uri = Uri.parse(urlModel.url?.trim() ?: continue)
                val user = uri.getQueryParameter("username")?.trim() ?: continue
                val pass = uri.getQueryParameter("password")?.trim() ?: continue
                val authority = uri.encodedAuthority ?: continue
                if (user.isBlank() || pass.isBlank()) continue
                val baseUrl = (uri.scheme ?: "http") + "://" + authority + "/"
                val api = RetrofitClient.getApiForUrl(baseUrl)
                // The body is read as raw text and parsed by Gson here, so malformed JSON throws
                // into the catch below instead of ending the login.
                val raw = api.getUserInfo(user, pass).body()?.string() ?: continue
                val userInfo = Gson().fromJson(raw, UserApiResponse::class.java)?.userInfo ?: continue
                // Only a status of "Active", in any letter case, is accepted.
                if (!userInfo.status.equals("Active", true)) continue
                // The six lists are requested one after another; a missing body counts as an empty
                // list, while a thrown error drops this playlist.
                SessionSaver(
                    this, userInfo,
                    api.getLiveCategories(user, pass).body() ?: emptyList(),
                    api.getVodCategories(user, pass).body() ?: emptyList(),
                    api.getSeriesCategories(user, pass).body() ?: emptyList(),
                    api.getLiveStreams(user, pass).body() ?: emptyList(),
                    api.getVodStreams(user, pass).body() ?: emptyList(),
                    api.getSeries(user, pass).body() ?: emptyList(),
                    baseUrl, user, pass
                ).save()
                // Stops at the first saved session; later playlists are never contacted.
                return true
            } catch (e: Exception) {
                Log.w("LoginDebug", "Lista inválida: ${e.message}")
            }
        }
        // Also reached when the panel sent no playlists.
        return false
    }

    private fun setBusy(busy: Boolean, status: String) {
        progress.visibility = if (busy) View.VISIBLE else View.GONE
        btnSubmit.isEnabled = !busy
        tvStatus.text = status
    }
}
