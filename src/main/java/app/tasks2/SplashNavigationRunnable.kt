package app.tasks2

import android.content.Intent
import com.example.unitv.activities.ChangePlaylistActivity
import com.example.unitv.activities.MainActivity
import com.example.unitv.activities.SplashActivity

/**
 * Leaves the splash screen: kind 1 opens the home screen, any other kind the change-playlist screen.
 */
class SplashNavigationRunnable(private val activity: SplashActivity, private val kind: Int) : Runnable {
    override fun run() {
        if (activity.isFinishing || activity.isDestroyed) return
        val target = if (kind == 1) MainActivity::class.java else ChangePlaylistActivity::class.java
        activity.startActivity(Intent(activity, target))
        activity.finish()
    }
}
