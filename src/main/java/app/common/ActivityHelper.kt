package app.common

import android.app.Activity
import com.example.unitv.activities.PlayerActivity
import com.example.unitv.activities.SplashActivity
import com.example.unitv.models.LiveStream

/**
 * One-argument callback bound to an activity; kind picks the job. 7 = progress of the splash warm-up: the
 * value becomes the splash status line; 8 = a channel picked in PlayerActivity's side list (MediaListAdapter stream mode).
 */
class ActivityHelper(private val activity: Activity, private val kind: Int) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (kind) {
            7 -> (activity as SplashActivity).setStatus(value.toString())
            8 -> (activity as PlayerActivity).switchToStream(value as LiveStream)
        }
    }
}
