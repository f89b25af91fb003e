/*
 * Loads the movie and series lists off the main thread, preferring what AppGlobals already holds
 * over the saved session, and passes both to CacheLoader(...).run(). applySearch filters allMovies
 * and allSeries, which start empty, so until they are assigned every query shows the empty
 * message. Results fill a 5-column grid, and taps go to ResultClickAction kinds 0 and 1.
 */
package app.search

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.input.TextFilterWatcher
import app.parental.AppGlobals
import app.parental.SessionStore
import app.tasks2.EditorActionHandler
import app.ui.adapter.HeaderItem
import app.ui.adapter.SearchAdapter
import com.example.unitv.R
import com.example.unitv.activities.VodPlayerActivity
import com.example.unitv.models.Series
import com.example.unitv.models.VodStream
import common.SpacingDecoration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import textutil.TextNormalizer
import java.util.Timer

/**
 * Global search opened from the series screen's menu: movies and series by normalised name under
 * the headers FILMES and SÉRIES, typed with a debounce (TextFilterWatcher 4) or sent with the
 * keyboard's search key (EditorActionHandler 1). An empty query lists everything.
 */
class GlobalSearchFragment : Fragment() {

    lateinit var inputSearch: EditText
    lateinit var rvResults: RecyclerView
    lateinit var tvEmpty: TextView
    lateinit var searchAdapter: SearchAdapter

    var allMovies: List<VodStream> = emptyList()
    var allSeries: List<Series> = emptyList()

    /**
     * The pending debounce timer is cancelled in onDestroyView, so it does not outlive the view.
     */
    var searchTimer: Timer? = null
    val searchDelayMs = 300

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.activity_search, container, false)
        inputSearch = view.findViewById(R.id.etSearch)
        rvResults = view.findViewById(R.id.rvResults)
        tvEmpty = view.findViewById(R.id.tvEmpty)

        // Each of the two kinds of result gets its own click handler.
        searchAdapter = SearchAdapter(ResultClickAction(this, 0), ResultClickAction(this, 1))
        val columns = 5
        rvResults.layoutManager = GridLayoutManager(requireContext(), columns).apply {
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                // An item whose view type is 0 spans all 5 columns; every other item takes one
                // cell. Each header therefore sits alone on its row, and its items start on a new
                // row.
                override fun getSpanSize(position: Int) = if (searchAdapter.getItemViewType(position) == 0) columns else 1
            }
        }
        rvResults.adapter = searchAdapter
        rvResults.addItemDecoration(SpacingDecoration(columns))

        inputSearch.addTextChangedListener(TextFilterWatcher(this, 4))
        inputSearch.setOnEditorActionListener(EditorActionHandler(this, 1))
        inputSearch.requestFocus()

        // The application context stays valid if the fragment detaches while the IO blocks are
        // still running.
        val appContext = requireContext().applicationContext
        // This runs in the view lifecycle's scope, so it is cancelled when the view is destroyed
        // and CacheLoader does not run on dead views.
        viewLifecycleOwner.lifecycleScope.launch {
            val movies = withContext(Dispatchers.IO) {
                // Disk is read only when the list in memory is empty. What is read here is not
                // written back into AppGlobals.
                AppGlobals.vodStreams.ifEmpty { SessionStore.loadVodStreams(appContext) ?: emptyList() }
            }
            val series = withContext(Dispatchers.IO) {
                AppGlobals.seriesList.ifEmpty { SessionStore.loadSeries(appContext) ?: emptyList() }
            }
            CacheLoader(this@GlobalSearchFragment, movies, series).run()
        }
        return view
    }

    override fun onDestroyView() {
        searchTimer?.cancel()
        super.onDestroyView()
    }

    /**
     * This is the same as applySearch; both names lead to one implementation.
     */
    fun performSearch(query: String) = applySearch(query)

    fun applySearch(query: String) {
        // The query and the names go through the same normaliser, and matching is a substring
        // test. An empty normalised query keeps everything, so "" lists all movies under FILMES
        // and then all series under SÉRIES.
        val q = TextNormalizer.normalize(query)
        val movies = allMovies.filter { q.isEmpty() || TextNormalizer.normalize(it.name.orEmpty()).contains(q) }
        val series = allSeries.filter { q.isEmpty() || TextNormalizer.normalize(it.name.orEmpty()).contains(q) }

        val items = mutableListOf<Any>()
        // A header is added only when its section has matches, and movies always come before
        // series.
        if (movies.isNotEmpty()) { items.add(HeaderItem("FILMES")); items.addAll(movies) }
        if (series.isNotEmpty()) { items.add(HeaderItem("SÉRIES")); items.addAll(series) }
        // The list is replaced as a whole, so the full-range notify rebinds every row.
        searchAdapter.items = items
        searchAdapter.notifyDataSetChanged()
        // When neither section matches, the grid is hidden and the empty message is shown instead.
        rvResults.visibility = if (items.isEmpty()) View.GONE else View.VISIBLE
        tvEmpty.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
    }

    /**
     * VodPlayerActivity gets the movie's name, stream id and container extension as extras.
     */
    fun openMovie(movie: VodStream) {
        startActivity(Intent(requireContext(), VodPlayerActivity::class.java).apply {
            putExtra("extra_vod_name", movie.name)
            putExtra("extra_vod_id", movie.streamId)
            putExtra("extra_vod_ext", movie.containerExtension)
        })
    }
}
