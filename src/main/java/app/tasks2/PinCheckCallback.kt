package app.tasks2

import android.widget.Toast
import com.example.unitv.activities.PlayerActivity
import com.example.unitv.models.LiveStream

/**
 * Answer of the PIN dialog before an adult channel plays in PlayerActivity. The right PIN plays [target].
 * Kind 1 comes from a recreated player that switchToStream paused first; a refused PIN resumes it.
 */
class PinCheckCallback(
    private val activity: PlayerActivity,
    private val target: LiveStream,
    private val kind: Int
) : (Boolean) -> Unit {
    override fun invoke(granted: Boolean) {
        if (granted) {
            activity.playStream(target)
            return
        }
        Toast.makeText(activity, "PIN incorreto. Acesso negado.", Toast.LENGTH_SHORT).show()
        if (kind == 1) activity.player?.play()
    }
}
