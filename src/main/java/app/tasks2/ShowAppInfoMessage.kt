package app.tasks2

import android.widget.Toast
import com.example.unitv.activities.ChangePlaylistActivity

/**
 * kind 0: the panel gave no app info for this device; kind 1: the answer did not change.
 */
class ShowAppInfoMessage(private val activity: ChangePlaylistActivity, private val kind: Int) : Runnable {
    override fun run() {
        val message = if (kind == 0) "Dispositivo não cadastrado" else "Nenhuma alteração na lista."
        activity.setBusy(false)
        activity.showStatus(message)
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()
    }
}
