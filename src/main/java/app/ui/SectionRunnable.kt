package app.ui

import app.search.VodSearchFragment
import com.example.unitv.models.Series
import com.example.unitv.models.VodStream

/**
 * Hands ContentLoader's mode 1 results to the streaming screen on the main thread: the section's
 * movies and series, the whole catalogue for searching, then shows the current section.
 */
class SectionRunnable(
    private val fragment: VodSearchFragment,
    private val movies: List<VodStream>,
    private val series: List<Series>,
    private val catalogMovies: List<VodStream>,
    private val catalogSeries: List<Series>,
    private val mode: Int
) : Runnable {

    override fun run() {
        // The load may end after the screen is gone; then the result is dropped.
        if (!fragment.isAdded || fragment.view == null) return
        fragment.vodList = movies
        fragment.seriesList = series
        fragment.allVodStreams = catalogMovies
        fragment.allSeries = catalogSeries
        fragment.showLoading(false)
        fragment.setSection(fragment.currentSection)
    }
}
