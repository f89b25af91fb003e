/*
 * Launch screen. onCreate sets both lateinit fields before SplashWarmupTask starts, because
 * reading a lateinit before it is set throws. Status text can come from any thread through
 * setStatus. The companion holds the TV check that the login and playlist screens also use, and
 * the delayed jump to the playlist screen.
 */
package com.example.unitv.activities

import android.app.UiModeManager
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.util.Base64
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import app.common.PrefPanel
import app.tasks2.SplashNavigationRunnable
import app.tasks2.SplashWarmupTask
import com.example.unitv.R
import kotlinx.coroutines.launch

/**
 * Launcher: runs the start-up warm-up (device panel, playlist check, first load) and shows each step.
 */
class SplashActivity : AppCompatActivity() {

    lateinit var prefPanel: PrefPanel
    lateinit var sharedPreferences: SharedPreferences
    private lateinit var tvStatus: TextView

    /**
     * Same encoding as the other screens: ANDROID_ID, or "" when absent, in Base64 without line
     * breaks.
     */
    val deviceIdBase64: String by lazy {
        val raw = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID) ?: ""
        Base64.encodeToString(raw.toByteArray(), Base64.NO_WRAP)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.hide()
        setContentView(R.layout.activity_splash)
        tvStatus = findViewById(R.id.tvSplashStatus)
        prefPanel = PrefPanel(this)
        sharedPreferences = getSharedPreferences("UnitVPrefs", Context.MODE_PRIVATE)
        // Runs in the activity's lifecycle scope and is cancelled if the splash is destroyed
        // first.
        lifecycleScope.launch {
            SplashWarmupTask(this@SplashActivity).run()
        }
    }

    // Safe from any thread: the text is set on the main thread.
    fun setStatus(text: String) {
        runOnUiThread { tvStatus.text = text }
    }

    companion object {
        /**
         * Either test alone is enough: a television UI mode, or a leanback feature even when the
         * mode reports otherwise.
         */
        fun isTvDevice(context: Context): Boolean {
            val uiMode = context.getSystemService(Context.UI_MODE_SERVICE) as? UiModeManager
            return uiMode?.currentModeType == Configuration.UI_MODE_TYPE_TELEVISION ||
                    context.packageManager.hasSystemFeature(PackageManager.FEATURE_LEANBACK)
        }

        // The status stays readable for a moment before the change-playlist screen opens.
        fun goToChangePlaylist(activity: SplashActivity) {
            // Runs on the main looper after 2.5 s and passes SplashNavigationRunnable the index 0.
            Handler(Looper.getMainLooper()).postDelayed(SplashNavigationRunnable(activity, 0), 2500L)
        }
    }
}
