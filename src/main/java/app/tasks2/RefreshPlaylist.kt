/*
 * Builds a ChangePlaylistRefreshTask for the activity and invokes it from a coroutine.
 */
package app.tasks2

import com.example.unitv.activities.ChangePlaylistActivity

suspend fun refreshPlaylist(activity: ChangePlaylistActivity) {
    ChangePlaylistRefreshTask(activity)()
}
