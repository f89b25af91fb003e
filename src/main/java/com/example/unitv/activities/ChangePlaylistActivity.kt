/*
 * Registers this device on the panel and switches its playlist. onCreate shows the device
 * identity, wires three buttons and starts one refreshPlaylist call. Each onResume starts a
 * polling job that onPause cancels. fetchPlaylist turns AppInfoFetcher's callback into a suspend
 * call and hands the answer, or null, to AppInfoCallback. applyUrl stores the chosen playlist's
 * index, erases the saved server session in UnitVPrefs and restarts from SplashActivity on a new
 * task. setBusy and showStatus are the UI hooks the shared tasks use.
 */
package com.example.unitv.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.util.Base64
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import app.common.PrefPanel
import app.parental.AppInfoFetcher
import app.tasks2.AppInfoCallback
import app.tasks2.AppInfoResumeCallback
import app.tasks2.ChangePlaylistClickListener
import app.tasks2.ChangePlaylistUpdateTask
import app.tasks2.IboPollingTask
import app.tasks2.refreshPlaylist
import com.bumptech.glide.c_2
import com.example.unitv.R
import com.example.unitv.models.AppInfoModel
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

/**
 * Shows the device's MAC, key and QR code for registering it on the panel, polls the panel while open and
 * lets the user pick one of the playlists the panel hands out.
 */
class ChangePlaylistActivity : AppCompatActivity() {

    var lastKey: String? = null
    /**
     * Panel answer that applyUrl searches for the chosen playlist; while it is null, applyUrl
     * stores position 0.
     */
    var appInfoModel: AppInfoModel? = null
    lateinit var prefPanel: PrefPanel
    /**
     * Only the job started by the latest onResume; onPause cancels it, so polling runs only while
     * the screen is in front.
     */
    private var pollJob: Job? = null
    private lateinit var tvStatus: TextView
    private lateinit var progress: ProgressBar
    /**
     * Every button setBusy enables or disables at once.
     */
    private lateinit var buttons: List<Button>

    /**
     * Lazy, so contentResolver is first read once the activity is running; a null ANDROID_ID
     * becomes "".
     */
    private val deviceIdRaw: String by lazy {
        Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID) ?: ""
    }
    /**
     * NO_WRAP keeps the trailing newline out of the value sent to the panel.
     */
    val deviceIdBase64: String by lazy { Base64.encodeToString(deviceIdRaw.toByteArray(), Base64.NO_WRAP) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.hide()
        setContentView(R.layout.activity_change_playlist)
        prefPanel = PrefPanel(this)
        tvStatus = findViewById(R.id.tvPlaylistStatus)
        progress = findViewById(R.id.pbPlaylist)
        val mac = c_2.r(this).uppercase()
        findViewById<TextView>(R.id.tvMac).text = mac
        // The shown key is the stored non-blank "device_key", else ANDROID_ID, else the MAC
        // without colons, upper-cased; for example "AA:BB:CC:DD:EE:FF" gives "AABBCCDDEEFF".
        findViewById<TextView>(R.id.tvDeviceKey).text =
            prefPanel.prefs.getString("device_key", null)?.takeIf { it.isNotBlank() }
                ?: deviceIdRaw.ifBlank { mac.replace(":", "") }.uppercase()
        val btnRefresh = findViewById<Button>(R.id.btnRefresh)
        val btnLogin = findViewById<Button>(R.id.btnLogin)
        val btnRestart = findViewById<Button>(R.id.btnRestart)
        // Each button gets the same listener type with its own index, and the listener picks the
        // action from that index.
        btnRefresh.setOnClickListener(ChangePlaylistClickListener(this, 0))
        btnLogin.setOnClickListener(ChangePlaylistClickListener(this, 1))
        btnRestart.setOnClickListener(ChangePlaylistClickListener(this, 2))
        buttons = listOf(btnRefresh, btnLogin, btnRestart)
        btnRefresh.requestFocus()
        // One refresh on IO when the screen opens, apart from the polling started in onResume.
        lifecycleScope.launch(Dispatchers.IO) { refreshPlaylist(this@ChangePlaylistActivity) }
    }

    override fun onResume() {
        super.onResume()
        pollJob = lifecycleScope.launch(Dispatchers.IO) { IboPollingTask(this@ChangePlaylistActivity)(this) }
    }

    override fun onPause() {
        // Cancelling and nulling it keeps a later onResume from leaving two polling jobs running.
        pollJob?.cancel()
        pollJob = null
        super.onPause()
    }

    fun setBusy(busy: Boolean) {
        progress.visibility = if (busy) View.VISIBLE else View.GONE
        for (button in buttons) button.isEnabled = !busy
    }

    fun showStatus(text: String) {
        tvStatus.text = text
    }

    companion object {
        // Any change in the panel's answer gives another key.
        fun keyFor(info: AppInfoModel): String = Gson().toJson(info)

        suspend fun fetchPlaylist(activity: ChangePlaylistActivity, notifyUser: Boolean) {
            // The coroutine waits here until AppInfoResumeCallback resumes the continuation, and
            // it is cancelled with its scope.
            val info = suspendCancellableCoroutine<AppInfoModel?> { continuation ->
                AppInfoFetcher.requestAppInfo(
                    splashActivity = activity,
                    deviceIdBase64 = activity.deviceIdBase64,
                    deviceType = if (SplashActivity.isTvDevice(activity)) "tv" else "mobile",
                    callback = AppInfoResumeCallback(continuation)
                )
            }
            // Whatever arrived, including null, goes to AppInfoCallback together with the
            // notifyUser flag.
            AppInfoCallback(notifyUser, activity).invoke(info)
        }

        // The splash tries the playlists from playlist_position, so the chosen one is tried first.
        suspend fun applyUrl(activity: ChangePlaylistActivity, urlModel: AppInfoModel.UrlModel) {
            // The update task runs on the main thread before any preference is written.
            withContext(Dispatchers.Main) { ChangePlaylistUpdateTask(activity)() }
            // indexOf gives -1 when the model is not in the list, and that is stored as 0; for
            // example, choosing the third entry stores 2.
            val position = activity.appInfoModel?.result?.indexOf(urlModel) ?: 0
            activity.prefPanel.prefs.edit().putInt("playlist_position", if (position < 0) 0 else position).apply()
            // Drops the server session and marks the app logged out, so screens that read baseUrl,
            // username and password from UnitVPrefs find nothing from the old playlist.
            activity.getSharedPreferences("UnitVPrefs", Context.MODE_PRIVATE).edit()
                .remove("baseUrl").remove("username").remove("password").putBoolean("isLoggedIn", false).apply()
            withContext(Dispatchers.Main) {
                val intent = Intent(activity, SplashActivity::class.java)
                // CLEAR_TASK with NEW_TASK empties the back stack, so Back cannot return to
                // screens built on the old session.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                activity.startActivity(intent)
                activity.finish()
            }
        }
    }
}
