/*
 * Copies prefetched movie and series lists into a search fragment and then runs an empty search so
 * the full lists are displayed.
 */
package app.search

import android.util.Log
import com.example.unitv.models.Series
import com.example.unitv.models.VodStream

class CacheLoader(
    private val fragment: GlobalSearchFragment,
    private val fetchedMovies: List<VodStream>,
    private val fetchedSeries: List<Series>
) {

    suspend fun run() {
        // The fragment's lists are left untouched when the fragment is not added.
        if (!fragment.isAdded) return

        fragment.allMovies = fetchedMovies
        fragment.allSeries = fetchedSeries
        Log.d("SearchFragment", "Cache carregado: filmes=" + fragment.allMovies.size + ", s\u00e9ries=" + fragment.allSeries.size)
        // An empty query is passed once both lists are assigned, so the refresh sees the new data.
        fragment.applySearch("")
    }
}
