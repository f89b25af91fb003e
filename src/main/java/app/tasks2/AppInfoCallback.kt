/*
 * Receives app info that may be null and applies it to the playlist activity only when its key
 * differs from the last applied key. Null or repeated info changes nothing and shows a message
 * only when notifyUser is set.
 */
package app.tasks2

import com.example.unitv.activities.ChangePlaylistActivity
import com.example.unitv.models.AppInfoModel

class AppInfoCallback(
    val notifyUser: Boolean,
    val activity: ChangePlaylistActivity
) : Function1<AppInfoModel?, Unit> {
    override fun invoke(info: AppInfoModel?) {
        if (info == null) {
            if (notifyUser) {
                activity.runOnUiThread(ShowAppInfoMessage(activity, 0))
            }
            return
        }

        val key = ChangePlaylistActivity.keyFor(info)
        if (key == activity.lastKey) {
            if (notifyUser) {
                activity.runOnUiThread(ShowAppInfoMessage(activity, 1))
            }
            return
        }

        activity.lastKey = key
        activity.appInfoModel = info
        activity.prefPanel.applyInfo(info)
        // Unlike the two message branches, the update task is posted even when notifyUser is
        // false.
        activity.runOnUiThread(AppInfoUpdateTask(activity, info, notifyUser))
    }
}
