/*
 * Handles a click on the playlist screen with one of three actions fixed by mode. Mode 0 refreshes
 * the playlist in a lifecycle-bound IO coroutine, mode 1 opens login and closes this screen, and
 * any other value restarts from the splash screen.
 */
package app.tasks2

import android.content.Intent
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.example.unitv.activities.ChangePlaylistActivity
import com.example.unitv.activities.LoginActivity
import com.example.unitv.activities.SplashActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ChangePlaylistClickListener(
    val activity: ChangePlaylistActivity,
    val mode: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (mode) {
            0 -> {
                activity.lifecycleScope.launch(Dispatchers.IO) {
                    refreshPlaylist(activity)
                }
            }
            1 -> {
                activity.startActivity(Intent(activity, LoginActivity::class.java))
                activity.finish()
            }
            else -> {
                val intent = Intent(activity, SplashActivity::class.java)
                // NEW_TASK together with CLEAR_TASK removes every activity in the task, so the
                // splash screen starts a fresh back stack.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                activity.startActivity(intent)
                activity.finish()
            }
        }
    }
}
