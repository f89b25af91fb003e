/*
 * Applies kids results from ContentLoader on the handler's thread. When the fragment is still
 * attached and has a view, it stores the lists on the fragment and in SearchFragment's static
 * caches, clears loading and opens the first non-empty section. If any step throws, it clears
 * loading and shows the empty state.
 */
package app.search

import android.util.Log
import com.example.unitv.models.LiveStream
import com.example.unitv.models.Series
import com.example.unitv.models.VodStream

/**
 * The original counts are the totals before kids filtering. categorySummary holds the joined
 * category names.
 */
class ContentUiUpdater(private val fragment: SearchFragment, private val channels: List<LiveStream>, private val movies: List<VodStream>, private val series: List<Series>, private val originalChannels: Int, private val originalMovies: Int, private val originalSeries: Int, private val categorySummary: String) : Runnable {
        override fun run() {
            // A detached fragment or one without a view is left untouched, and the caches are not
            // updated.
            if (fragment.isAdded && fragment.view != null) {
                try {
                    fragment.channels = channels
                    fragment.movies = movies
                    fragment.series = series
                    // Example: 3 channels, 5 movies and 2 series out of 100, 400 and 50 give
                    // "Kids: 3c/5f/2s · base: 100c/400f/50s", followed by a line listing the
                    // categories.
                    fragment.categorySummary = "Kids: " + channels.size + "c/" + movies.size + "f/" + series.size + "s · base: " + originalChannels + "c/" + originalMovies + "f/" + originalSeries + "s\nCategorias: " + categorySummary
                    SearchFragment.cachedChannels = channels
                    SearchFragment.cachedMovies = movies
                    SearchFragment.cachedSeries = series
                    SearchFragment.cachedCategorySummary = fragment.categorySummary
                    fragment.setLoading(false)
                    // currentSection is set before selectSection reads it back.
                    fragment.currentSection = fragment.firstNonEmptySection()
                    fragment.selectSection(fragment.currentSection, false)
                    fragment.updateNavVisibility()
                } catch (e: Throwable) {
                    Log.e("KidsFragment", "Falha populando UI kids", e)
                    fragment.setLoading(false)
                    fragment.updateEmptyState(true)
                }
            }
        }
    }
