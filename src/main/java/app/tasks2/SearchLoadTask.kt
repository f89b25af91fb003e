/*
 * Fills SearchActivity's movie and series lists, then shows unfiltered results. It prefers the
 * in-memory AppGlobals lists and reads SessionStore on the IO dispatcher only when they are empty.
 */
package app.tasks2

import app.parental.AppGlobals
import app.parental.SessionStore
import com.example.unitv.activities.SearchActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Carrega as listas do SearchActivity a partir do cache em RAM ou do armazenamento local.
 */
class SearchLoadTask(private val activity: SearchActivity) {

    suspend fun run() {
        val movies = withContext(Dispatchers.IO) {
            // A null from SessionStore becomes an empty list, so the activity fields are never set
            // to null.
            if (AppGlobals.vodStreams.isNotEmpty()) AppGlobals.vodStreams
            else SessionStore.loadVodStreams(activity) ?: emptyList()
        }

        val shows = withContext(Dispatchers.IO) {
            if (AppGlobals.seriesList.isNotEmpty()) AppGlobals.seriesList
            else SessionStore.loadSeries(activity) ?: emptyList()
        }

        activity.allMovies = movies
        activity.allSeries = shows
        activity.filterResults("")
    }
}
