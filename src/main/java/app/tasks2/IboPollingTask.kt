/*
 * Fetches the playlist again and again, passing false, until the given scope is no longer active.
 * Any Exception from a fetch is logged and ignored.
 */
package app.tasks2

import android.util.Log
import com.example.unitv.activities.ChangePlaylistActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

class IboPollingTask(private val activity: ChangePlaylistActivity) {
    suspend operator fun invoke(scope: CoroutineScope) {
        while (scope.isActive) {
            try {
                ChangePlaylistActivity.fetchPlaylist(activity, false)
            } catch (e: Exception) {
                Log.w("ChangeIBO", "Polling erro: ${e.message}")
            }
            // Waits 3.5 seconds between fetches.
            delay(3_500)
        }
    }
}
