/*
 * Fills only the empty shared globals (user, live categories, live streams) from SessionStore,
 * then reloads the activity's view model on the main thread.
 */
package app.tasks2

import app.parental.AppGlobals
import app.parental.SessionStore
import com.example.unitv.activities.CanaisActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Carrega os dados salvos que ainda faltam e depois atualiza o ViewModel na thread principal.
 */
class CanaisDataLoader(
    private val activity: CanaisActivity
) {

    suspend fun load() {
        if (AppGlobals.user == null) {
            // A null result from SessionStore leaves the global unset; the reload still runs.
            SessionStore.loadUser(activity)?.let {
                AppGlobals.user = it
            }
        }
        if (AppGlobals.liveCategories.isEmpty()) {
            SessionStore.loadLiveCategories(activity)?.let {
                AppGlobals.liveCategories = it
            }
        }
        if (AppGlobals.liveStreams.isEmpty()) {
            SessionStore.loadLiveStreams(activity)?.let {
                AppGlobals.liveStreams = it
            }
        }
        withContext(Dispatchers.Main) {
            CanaisRefreshCoroutine(activity).invoke()
        }
    }
}
