/*
 * Runs on the main thread, since it touches views. It clears the busy state, writes the expiry,
 * then rebuilds the urlList container with one button per entry of info.result. A click applies
 * that entry through UrlApplyTask on Dispatchers.IO in the activity's lifecycleScope, so the work
 * is cancelled if the activity is destroyed.
 */
package app.tasks2

import android.widget.Button
import android.widget.LinearLayout
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.example.unitv.R
import com.example.unitv.activities.ChangePlaylistActivity
import com.example.unitv.models.AppInfoModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Shows a new panel answer: its expiry and one button per playlist URL; a button applies that URL.
 */
class AppInfoUpdateTask(
    private val activity: ChangePlaylistActivity,
    private val info: AppInfoModel,
    private val notifyUser: Boolean
) : Runnable {
    override fun run() {
        activity.setBusy(false)
        activity.showStatus("Dispositivo cadastrado. Validade: " + (info.expiredDate ?: "-"))
        val list = activity.findViewById<LinearLayout>(R.id.urlList)
        // Without this, every new answer would add its buttons below the ones from the previous
        // answer.
        list.removeAllViews()
        info.result.forEachIndexed { index, urlModel ->
            val button = Button(activity)
            // Labels count from 1: the entry at index 0 becomes "Lista 1".
            button.text = "Lista " + (index + 1)
            button.setOnClickListener {
                activity.lifecycleScope.launch(Dispatchers.IO) { UrlApplyTask(activity, urlModel)() }
            }
            list.addView(button)
        }
        if (notifyUser) {
            Toast.makeText(activity, "Lista atualizada!", Toast.LENGTH_SHORT).show()
        }
    }
}
