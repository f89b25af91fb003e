/*
 * Marks the given activity as busy by calling setBusy with true.
 */
package app.tasks2

import com.example.unitv.activities.ChangePlaylistActivity

class ChangePlaylistUpdateTask(private val activity: ChangePlaylistActivity) {
    suspend operator fun invoke() {
        activity.setBusy(true)
    }
}
