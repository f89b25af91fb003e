/*
 * Shows series in a five-column grid beside a category list and filters the grid by the chosen
 * category. Data comes from AppGlobals when cached, and otherwise from loadSeriesCache on an IO
 * coroutine. setupCategories then adds four fixed entries in front and selects the first of them.
 * Category taps go through selectCategory, which asks for a PIN for adult names before
 * filterByCategory replaces the grid's items. categoryAdapter and selectedCategory live on the
 * fragment, so a rebuilt view reattaches them instead of loading again.
 */
package app.search

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.activity.addCallback
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import app.input.TextFilterWatcher
import app.parental.AdultContentFilter
import app.parental.AppGlobals
import app.parental.FavoritesStore
import app.tasks.CategoryAdapter
import app.tasks2.MediaListAdapter
import app.ui.adapter.CategoryItem
import com.example.unitv.R
import com.example.unitv.models.Series
import com.example.unitv.models.SeriesCategory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONArray
import java.text.SimpleDateFormat
import java.util.Locale

class SeriesFragment : Fragment() {

    private lateinit var categoriesRecycler: RecyclerView
    private lateinit var seriesRecycler: RecyclerView

    /**
     * The last category shown; it is reapplied when the view is rebuilt and used by back
     * navigation and rotateCategories to find its row.
     */
    var selectedCategory: CategoryItem? = null

    /**
     * Stays null until setupCategories runs, and onViewCreated treats null as "data not loaded
     * yet".
     */
    private var categoryAdapter: CategoryAdapter? = null

    lateinit var seriesAdapter: MediaListAdapter

    /**
     * Unfiltered source for every filter and sort; the grid only ever holds a list derived from
     * it.
     */
    var allSeries: List<Series> = emptyList()
    /**
     * Current display order of the category list, including the fixed entries; rotateCategories
     * replaces it.
     */
    private var categories: ArrayList<CategoryItem> = arrayListOf()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_series, container, false)

        categoriesRecycler = view.findViewById(R.id.seriesCategoriesRecycler)
        categoriesRecycler.layoutManager = LinearLayoutManager(requireContext())
        (categoriesRecycler.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
        // With change animations off above and a zero change duration, rows are redrawn in place
        // when the selection or items update.
        categoriesRecycler.itemAnimator?.changeDuration = 0L
        seriesRecycler = view.findViewById(R.id.seriesRecycler)

        // The callback casts each clicked item to Series, so only Series may be put into this
        // adapter.
        seriesAdapter = MediaListAdapter { onSeriesSelected(it as Series) }
        seriesRecycler.layoutManager = GridLayoutManager(requireContext(), 5)
        seriesRecycler.adapter = seriesAdapter
        (seriesRecycler.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
        seriesRecycler.itemAnimator?.changeDuration = 0L
        seriesRecycler.setHasFixedSize(true)
        // Sorting always starts from allSeries, so it drops the current category filter and shows
        // every series.
        view.findViewById<View>(R.id.sortByNameButton)?.setOnClickListener { _ ->
            val sortedList = allSeries.sortedWith(compareBy { it.name })
            seriesAdapter.replaceItems(sortedList)
        }

        // Missing or non-numeric ratings count as 0.0 and sink to the end; this sort also ignores
        // the category filter.
        view.findViewById<View>(R.id.sortByRatingButton)?.setOnClickListener { _ ->
            // Ordena por nota (rating5based)
            val sortedList = allSeries.sortedByDescending {
                it.rating5based.toDoubleOrNull() ?: 0.0
            }
            seriesAdapter.replaceItems(sortedList)
        }
        // The list index becomes kind, so the order of these ids decides which action each menu
        // entry gets.
        listOf(R.id.menuCanais, R.id.menuFilmes, R.id.menuSeries, R.id.menuBusca, R.id.menuSair).forEachIndexed { kind, id ->
            view.findViewById<View>(id).setOnClickListener(SeriesClickListener(this, kind))
        }
        // Both refresh buttons only reorder the categories; no data is reloaded.
        view.findViewById<View>(R.id.btnRefresh)?.setOnClickListener { _ ->
            rotateCategories(true)
        }

        // REFRESH (inverso)
        view.findViewById<View>(R.id.btnRefreshInverso)?.setOnClickListener { _ ->
            rotateCategories(false)
        }

        view.findViewById<EditText>(R.id.searchInput)?.addTextChangedListener(TextFilterWatcher(this, 5))

        view.findViewById<View>(R.id.voiceAssistantButton)?.setOnClickListener { _ -> }

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The kept adapter lives on the fragment object, so the data is not loaded again when the
        // view is rebuilt; a load cut off with an earlier view runs again.
        val keptAdapter = categoryAdapter
        if (keptAdapter == null) {
            val cachedSeries = AppGlobals.seriesList
            val cachedCategories = AppGlobals.seriesCategories
            // Loading starts only when both caches are empty; if just one holds data, the other
            // empty list is used as it is.
            if (cachedSeries.isEmpty() && cachedCategories.isEmpty()) {
                viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
                    loadSeriesCache(this@SeriesFragment)
                }
            } else {
                allSeries = cachedSeries
                Log.d(
                    "SeriesFragment",
                    "Séries vindo da memória: series=${allSeries.size} cats=${cachedCategories.size}"
                )
                setupCategories(cachedCategories)
            }
        } else {
            // The view was rebuilt (back from the menu): the kept categories and choice come back.
            categoriesRecycler.adapter = keptAdapter
            // Refilters from allSeries instead of restoring the old list, so changes to favorites
            // or to the continue list show up.
            selectedCategory?.let(::filterByCategory)
        }

        // Tied to the view's lifecycle owner, so the callback is removed with its view and each
        // rebuilt view registers its own.
        requireActivity()
            .onBackPressedDispatcher
            .addCallback(viewLifecycleOwner) {
                // Back inside the categories moves focus to the selected row. The press is
                // consumed even when that row is not laid out and focus stays put.
                if (categoriesRecycler.hasFocus()) {
                    // Volta para a categoria selecionada
                    categoryAdapter?.let { adapter ->
                        val idx = adapter.items.indexOfFirst {
                            // Ids are compared after trimming; a null selection becomes empty and
                            // matches only an empty id.
                            normalize((it as CategoryItem).categoryId) == normalize(selectedCategory?.categoryId)
                        }
                        if (idx != -1) {
                            categoriesRecycler.findViewHolderForAdapterPosition(idx)?.itemView?.requestFocus()
                        }
                    }
                } else if (seriesRecycler.hasFocus()) {
                    // Volta para a categoria selecionada
                    categoryAdapter?.let { adapter ->
                        val idx = adapter.selectedPosition
                        // Here the adapter's own selectedPosition is used, not the id lookup from
                        // the branch above.
                        categoriesRecycler.findViewHolderForAdapterPosition(idx)?.itemView?.requestFocus()
                    }
                } else {
                    // Disabling first lets the repeated back press reach the next handler instead
                    // of this one. The callback then stays off for this view.
                    isEnabled = false
                    requireActivity().onBackPressedDispatcher.onBackPressed()
                }
            }
    }

    /**
     * The ids all, continue, favorites and recent pick special lists; any other id filters by
     * category. The result is shown from the top of the grid.
     */
    fun filterByCategory(category: CategoryItem) {
        selectedCategory = category
        Log.d(
            "SeriesFragment",
            "Categoria selecionada: '${category.categoryName}' ID: '${category.categoryId}'"
        )
        val filteredList: List<Series> = when (normalize(category.categoryId)) {
            "favorites" -> {
                // Stored favorites are strings, so each seriesId is compared through toString.
                val favIds = FavoritesStore.ids(requireContext())
                allSeries.filter { favIds.contains(it.seriesId.toString()) }
            }
            "recent" -> {
                // 30 × 24 × 60 × 60 × 1000 = 2,592,000,000 ms, computed as Long because of 30L, so
                // it cannot overflow Int.
                val thirtyDaysAgo = System.currentTimeMillis() - (30L * 24 * 60 * 60 * 1000)
                val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                allSeries.map { s ->
                    val ts = try {
                        s.releaseDate?.takeIf { it.isNotBlank() }?.let { dateFormat.parse(it)?.time }
                            ?: 0L
                    } catch (e: Exception) {
                        0L
                    }
                    // A timestamp of 0 means the date is blank, missing or unreadable. Such series
                    // pass the 30-day cut but sort after every dated one, and the list stops at
                    // 120. For example, a series from 10 days ago comes first, one from 40 days
                    // ago is dropped, and an undated one ends up last.
                    s to ts
                }
                    .filter { (_, ts) -> if (ts == 0L) true else ts >= thirtyDaysAgo }
                    .sortedByDescending { (_, ts) -> ts }
                    .take(120)
                    .map { it.first }
            }
            "continue" -> {
                // Reads a JSON array of series ids under "order". A missing or malformed value
                // gives an empty array.
                val prefs = requireContext().getSharedPreferences("series_continue", Context.MODE_PRIVATE)
                val order = try {
                    JSONArray(prefs.getString("order", "[]") ?: "[]")
                } catch (e: Exception) {
                    JSONArray()
                }
                // Blank entries are skipped and collection stops at 120 ids. Ids with no matching
                // series are dropped only after the cap, so fewer than 120 may show.
                val limitedIds = buildList {
                    for (i in 0 until order.length()) {
                        val id = order.optString(i)
                        if (id.isNotBlank()) add(id)
                        if (size >= 120) break
                    }
                }
                // The result keeps the stored order of ids; if two series share an id, associateBy
                // keeps the last.
                val byId = allSeries.associateBy { it.seriesId.toString() }
                limitedIds.mapNotNull { byId[it] }
            }
            "all" -> allSeries.sortedWith(compareBy { it.name })
            // Normal (filtra por id)
            else -> {
                // Both sides are trimmed, so an id of " 12" matches "12".
                val byId = allSeries.filter { normalize(it.categoryId) == normalize(category.categoryId) }
                // When no series carries this id, the category name is used instead: "Séries |
                // Drama" becomes "Drama". That name then matches a series' category name ignoring
                // case, or its trimmed id.
                if (byId.isNotEmpty()) {
                    byId
                } else {
                    // Fallback: tenta casar pelo nome da categoria exibido
                    val name = category.categoryName?.trim().orEmpty()
                        .let { if (it.contains("|")) it.substringAfter("|").trim() else it }
                    if (name.isNotEmpty()) {
                        allSeries.filter { s ->
                            (s.categoryName?.trim()?.equals(name, ignoreCase = true) == true) ||
                                normalize(s.categoryId) == normalize(name)
                        }
                    } else {
                        // A blank name yields an empty grid, since it would otherwise match every
                        // series whose category name is blank.
                        emptyList()
                    }
                }
            }
        }
        // The grid is made visible and raised above its siblings, then scrolled to the top so a
        // new category never opens mid-list.
        seriesRecycler.visibility = View.VISIBLE
        seriesRecycler.bringToFront()
        seriesAdapter.replaceItems(filteredList)
        seriesRecycler.scrollToPosition(0)
    }

    /**
     * Adult-looking names open the detail dialog only after a successful PIN check; other names
     * open it directly, and both receive the same keyword list.
     */
    private fun onSeriesSelected(series: Series) {
        val keywords = AdultContentFilter.adultKeywords
        if (AdultContentFilter.matchesAdultFilter(series.name)) {
            AdultContentFilter.requirePin(requireActivity()) {
                if (it) SeriesDetailFragment.newInstance(series, keywords)
                    .show(childFragmentManager, "series_detail")
            }
        } else {
            SeriesDetailFragment.newInstance(series, keywords)
                .show(childFragmentManager, "series_detail")
        }
    }

    // Mantém as primeiras 3 categorias fixas e reordena as demais
    fun rotateCategories(next: Boolean) {
        // Only the first three entries stay in place, so "recent", the fourth fixed entry from
        // setupCategories, is sorted together with the loaded categories.
        if (categories.isNotEmpty()) {
            val n = minOf(3, categories.size)
            val first = categories.take(n)
            val rest = categories.drop(n)
            // With next the names sort Z to A, otherwise A to Z. Each is a full sort, so pressing
            // the same button twice gives the same order. Null names come first in ascending order
            // and last in descending order.
            val rotated = if (next) {
                first + rest.sortedByDescending { it.categoryName?.lowercase() }
            } else {
                first + rest.sortedBy { it.categoryName?.lowercase() }
            }
            categories = ArrayList(rotated)
            categoryAdapter?.setItems(categories)
            // The selection is found by its raw id and scrolled into view after the adapter
            // update, in a posted step.
            selectedCategory?.let { selected ->
                val pos = categories.indexOfFirst { it.categoryId == selected.categoryId }
                if (pos >= 0) categoriesRecycler.post {
                    categoriesRecycler.scrollToPosition(pos)
                }
            }
        }
    }
    /**
     * If the PIN is declined, the grid and selectedCategory stay as they were.
     */
    fun selectCategory(category: CategoryItem) {
        val isAdult = AdultContentFilter.matchesAdultFilter(category.categoryName)
        if (isAdult) {
            AdultContentFilter.requirePin(requireActivity()) {
                if (it) filterByCategory(category)
            }
        } else {
            AdultContentFilter.clearParentalUnlock(requireContext())
            filterByCategory(category)
        }
    }

    /**
     * The fixed entries use ids that filterByCategory handles specially, and the loaded categories
     * follow in their given order.
     */
    fun setupCategories(cats: List<SeriesCategory>) {
        val allCategories = buildList {
            add(SeriesCategory("all", "Todas as Séries", -1))
            add(SeriesCategory("continue", "Continue Assistindo", -1))
            add(SeriesCategory("favorites", "Favoritos", -1))
            add(SeriesCategory("recent", "Recentes Lancados", -1))
            addAll(cats)
        }
        categories = ArrayList(allCategories)
        // The same function reference serves as the tap handler and makes the first selection, so
        // "all" goes through the same PIN check as a tap.
        val seriesCategoryClickListener = ::selectCategory
        val adapter =
            CategoryAdapter(allCategories, seriesCategoryClickListener)
        categoryAdapter = adapter

        categoriesRecycler.adapter = adapter

        val allItem = allCategories.firstOrNull { normalize(it.categoryId) == "all" }
        if (allItem != null) {
            selectedCategory = allItem
            seriesCategoryClickListener(allItem)
        }
    }

    companion object {
        /**
         * Trims the id and maps null to empty, so null, empty and blank ids all compare equal.
         */
        @JvmStatic
        fun normalize(id: String?): String = id?.trim().orEmpty()
    }
}
