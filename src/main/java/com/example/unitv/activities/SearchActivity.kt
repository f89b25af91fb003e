/*
 * Search screen that filters in-memory movie and series lists by normalized name and shows the
 * matches in a grid with section headers. onCreate sets up the grid, launches SearchLoadTask in
 * lifecycleScope and attaches the input listeners; filterResults reads allMovies and allSeries,
 * rebuilds the adapter list and consumes pendingScroll. openVodPlayer starts VodPlayerActivity for
 * a chosen movie, and onDestroy cancels debounceTimer.
 */
package com.example.unitv.activities

import app.ui.adapter.HeaderItem
import app.ui.adapter.SearchAdapter
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.common.ScreenBackCallback
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.unitv.R
import com.example.unitv.models.Series
import com.example.unitv.models.VodStream
import common.SpacingDecoration
import app.tasks2.EditorActionHandler
import handlers.SearchKeyListener
import handlers.SearchResultClickListener
import app.tasks2.SearchSpanSizeLookup
import app.tasks2.SearchLoadTask
import kotlinx.coroutines.launch
import listeners.FocusChangeHandler
import app.input.TextFilterWatcher
import app.tasks.UiTask
import textutil.TextNormalizer
import java.util.Timer

class SearchActivity : AppCompatActivity() {

    lateinit var inputSearch    : EditText
    lateinit var rvSearchResult : RecyclerView
    lateinit var tvEmpty        : TextView
    lateinit var searchAdapter  : SearchAdapter

    var allMovies : List<VodStream> = listOf()
    var allSeries : List<Series>    = listOf()

    /**
     * Cancelled in onDestroy; Timer.cancel drops any scheduled task, so nothing it still holds
     * runs after the screen closes.
     */
    var debounceTimer : Timer?      = null
    val debounceDelay               = 300L
    /**
     * Consumed by filterResults: a scroll is posted only when there are results, and the flag is
     * reset either way, so one request covers one filter pass.
     */
    var pendingScroll               = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)

        inputSearch    = findViewById(R.id.etSearch)
        rvSearchResult = findViewById(R.id.rvResults)
        tvEmpty        = findViewById(R.id.tvEmpty)

        searchAdapter = SearchAdapter(
            SearchResultClickListener(this, 0),
            SearchResultClickListener(this, 1)
        )

        // A smallest width of 720 dp or more gives 6 columns, anything less gives 5, e.g. 800 dp
        // gives 6 and 600 dp gives 5. The same count goes to the span lookup and the spacing
        // decoration so they agree with the grid.
        val isTablet = resources.configuration.smallestScreenWidthDp >= 720
        val colCount = if (isTablet) 6 else 5

        val layoutManager = GridLayoutManager(this, colCount).apply {
            spanSizeLookup = SearchSpanSizeLookup(this@SearchActivity, colCount)
        }
        rvSearchResult.layoutManager = layoutManager
        rvSearchResult.adapter       = searchAdapter
        rvSearchResult.addItemDecoration(SpacingDecoration(colCount))
        rvSearchResult.isFocusable = true
        rvSearchResult.isFocusableInTouchMode = true

        // Loads the lists from the in-memory globals, or from the saved session when they are empty.
        lifecycleScope.launch {
            SearchLoadTask(this@SearchActivity).run()
        }

        inputSearch.setOnEditorActionListener(EditorActionHandler(this, 0))

        inputSearch.addTextChangedListener(TextFilterWatcher(this, 1))

        inputSearch.setOnKeyListener(SearchKeyListener(this, 0))

        // Pede foco para o campo de busca ao entrar na tela
        inputSearch.setOnFocusChangeListener(FocusChangeHandler(this, 4))
        // Requested after the focus listener is attached, so that listener is in place for this
        // first focus change.
        inputSearch.requestFocus()

        onBackPressedDispatcher.addCallback(this, ScreenBackCallback(this, 7))

    }

    override fun onDestroy() {
        debounceTimer?.cancel()
        super.onDestroy()
    }

    fun hideKeyboard() {
        try {
            val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(inputSearch.windowToken, 0)
        } catch (_: Exception) {}
    }

    /**
     * The movie is passed as three separate extras, not as an object, so the next screen receives
     * only name, stream id and container extension.
     */
    fun openVodPlayer(movie: VodStream) {
        startActivity(
            Intent(this, VodPlayerActivity::class.java).apply {
                putExtra("extra_vod_name", movie.name)
                putExtra("extra_vod_id",   movie.streamId)
                putExtra("extra_vod_ext",  movie.containerExtension)
            }
        )
    }


    fun filterResults(query: String) {
        val q = TextNormalizer.normalize(query)

        // An empty normalized query hides both the grid and the empty message, so an empty field
        // shows neither results nor a no-results notice.
        if (q.isEmpty()) {
            searchAdapter.items = listOf()
            searchAdapter.notifyDataSetChanged()
            rvSearchResult.visibility = View.GONE
            tvEmpty.visibility   = View.GONE
            pendingScroll        = false
            return
        }

        val matchedMovies = allMovies.filter { movie ->
            val name = try { movie.name } catch (e: Exception) { "" } ?: ""
            // A name that is null, or whose read throws, becomes empty; such items are logged and
            // left out of the results.
            if (name.isEmpty()) { Log.w("SearchActivity", "Filme ignorado na busca: nome vazio/null | id=${movie.streamId} | icon=${movie.streamIcon}"); return@filter false }
            // Both sides go through TextNormalizer.normalize, so the substring test compares name
            // and query in the same form.
            TextNormalizer.normalize(name).contains(q)
        }
        val matchedSeries = allSeries.filter { s ->
            val name = try { s.name } catch (e: Exception) { "" } ?: ""
            if (name.isEmpty()) { Log.w("SearchActivity", "Serie ignorada na busca: nome vazio/null | id=${s.seriesId} | cover=${s.cover}"); return@filter false }
            TextNormalizer.normalize(name).contains(q)
        }

        // Flat list of rows where a section gets a HeaderItem only when it has matches, e.g. 2
        // movies and no series give [FILMES, m1, m2].
        val items = mutableListOf<Any>()
        if (matchedMovies.isNotEmpty()) { items.add(HeaderItem("FILMES")); items.addAll(matchedMovies) }
        if (matchedSeries.isNotEmpty()) { items.add(HeaderItem("SÉRIES")); items.addAll(matchedSeries) }

        searchAdapter.items = items
        searchAdapter.notifyDataSetChanged()
        val hasResults = items.isNotEmpty()
        rvSearchResult.visibility = if (hasResults) View.VISIBLE else View.GONE
        tvEmpty.visibility   = if (hasResults) View.GONE    else View.VISIBLE

        if (pendingScroll && hasResults) {
            rvSearchResult.post(UiTask(this, 23))
        }
        pendingScroll = false
    }
}
