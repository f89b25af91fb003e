/*
 * Runs one playlist fetch for the given activity, passing true as the second argument.
 */
package app.tasks2

import com.example.unitv.activities.ChangePlaylistActivity

class ChangePlaylistRefreshTask(private val activity: ChangePlaylistActivity) {
    suspend operator fun invoke() {
        ChangePlaylistActivity.fetchPlaylist(activity, true)
    }
}
