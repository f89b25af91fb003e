/*
 * Applies the given URL model to the activity through ChangePlaylistActivity.applyUrl and does
 * nothing else.
 */
package app.tasks2

import com.example.unitv.activities.ChangePlaylistActivity
import com.example.unitv.models.AppInfoModel

class UrlApplyTask(
    private val activity: ChangePlaylistActivity,
    private val urlModel: AppInfoModel.UrlModel
) {
    suspend operator fun invoke() {
        ChangePlaylistActivity.applyUrl(activity, urlModel)
    }
}
