/*
 * Shows the movie catalogue as a category list beside a five-column grid of streams. Streams and
 * categories come from AppGlobals when either is cached, otherwise from SessionStore on a
 * background thread. In both paths allStreams is set before populateCategories, because
 * populateCategories selects its first entry at once and filters allStreams. A category click goes
 * through selectCategory, which asks for a PIN when AdultContentFilter flags the name, and then
 * filterStreams, which replaces the grid's contents. The search box filters allStreams by name
 * regardless of the chosen category, and the navigation buttons and back press start other
 * activities and finish this one.
 */
package app.search

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.parental.AdultContentFilter
import app.parental.AppGlobals
import app.parental.FavoritesStore
import app.parental.SessionStore
import app.tasks.CategoryAdapter
import app.ui.adapter.VodStreamAdapter
import com.example.unitv.R
import com.example.unitv.activities.FilmeDetalhesActivity
import com.example.unitv.activities.MainActivity
import com.example.unitv.activities.SeriesActivity
import com.example.unitv.models.VodCategory
import com.example.unitv.models.VodStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Locale

class FilmesFragment : Fragment() {

    private lateinit var rvCategorias: RecyclerView
    lateinit var rvFilmes: RecyclerView
    private lateinit var filmesAdapter: VodStreamAdapter
    var allStreams: List<VodStream> = emptyList()
    var selectedCategory: VodCategory? = null
    private var categories: ArrayList<VodCategory> = arrayListOf()
    private var categoryAdapter: CategoryAdapter? = null

    /**
     * Set on the first onViewCreated so the load runs once per fragment instance, not again on a
     * later view creation.
     */
    private var dataRequested = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_filmes, container, false).apply {

            rvCategorias = findViewById(R.id.categoryRecycler)
            rvFilmes = findViewById(R.id.streamRecycler)

            // Tapping a tile opens the detail screen through openDetail.
            filmesAdapter = VodStreamAdapter { openDetail(it) }
            rvFilmes.layoutManager = GridLayoutManager(requireContext(), 5)
            rvFilmes.adapter = filmesAdapter

            findViewById<View?>(R.id.nav_movies)?.setOnClickListener {
                // Focus moves to the category list 80 ms after the click rather than during it.
                rvCategorias.postDelayed({ rvCategorias.requestFocus() }, 80)
            }

            findViewById<View?>(R.id.nav_series)?.setOnClickListener {
                val intent = Intent(requireContext(), SeriesActivity::class.java)
                startActivity(intent)
                // Finishing the host activity closes it once the other screen has been started.
                requireActivity().finish()
            }

            findViewById<View?>(R.id.nav_ilive)?.setOnClickListener {
                val intent = Intent(requireContext(), MainActivity::class.java)
                startActivity(intent)
                requireActivity().finish()
            }

            findViewById<View?>(R.id.nav_filmes)?.setOnClickListener {
                try { Toast.makeText(requireContext(), "Clicou em Filmes", Toast.LENGTH_SHORT).show() } catch (_: Exception) {}
                val intent = Intent(requireContext(), SeriesActivity::class.java)
                startActivity(intent)
                requireActivity().finish()
            }

            findViewById<EditText?>(R.id.vodSearchInput)?.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    // A blank query matches every stream with a non-null name, since contains("")
                    // is true; streams whose name is null never match. The result replaces the
                    // grid without regard to selectedCategory.
                    val q = s?.toString()?.trim()?.lowercase(Locale.getDefault()) ?: ""
                    (rvFilmes.adapter as? VodStreamAdapter)?.setStreams(
                        allStreams.filter { it.name?.lowercase(Locale.getDefault())?.contains(q) == true }
                    )
                }
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            })

            findViewById<View?>(R.id.sortButton)?.setOnClickListener {
                // Only ascending order is requested from here.
                sortCategories(true)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        if (!dataRequested) {
            dataRequested = true
            val cachedStreams = AppGlobals.vodStreams
            val cachedCategories = AppGlobals.vodCategories
            // If either cached list has entries, memory is used directly. Otherwise the stored
            // session is read on IO and applied on Main, because populateCategories touches
            // views. The launch is tied to viewLifecycleOwner, so it is cancelled if the view goes
            // away first.
            if (cachedStreams.isNotEmpty() || cachedCategories.isNotEmpty()) {
                allStreams = cachedStreams
                Log.d("FilmesFragment", "VOD vindo da memória: streams=${cachedStreams.size} cats=${cachedCategories.size}")
                populateCategories(cachedCategories)
            } else {
                viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
                    // A null result from either load becomes an empty list, so the screen still
                    // shows the fixed categories.
                    val streams = SessionStore.loadVodStreams(requireContext()) ?: emptyList()
                    val cats = SessionStore.loadVodCategories(requireContext()) ?: emptyList()
                    withContext(Dispatchers.Main) {
                        allStreams = streams
                        populateCategories(cats)
                    }
                }
            }
        }

        // The callback is bound to viewLifecycleOwner, so it is removed when the view is
        // destroyed; while it is active, back opens SeriesActivity and finishes this activity.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                val intent = Intent(requireContext(), SeriesActivity::class.java)
                startActivity(intent)
                requireActivity().finish()
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // Re-apply the previously selected category when returning to this screen
        selectedCategory?.let { selectCategory(it) }
    }

    private fun populateCategories(cats: List<VodCategory>) {
        val cleaned = mutableListOf<VodCategory>()
        // Fixed entries first: "Todos os Filmes", "Favoritos", "Continuar Assistindo"
        cleaned.add(VodCategory("all", "Todos os Filmes", -1))
        cleaned.add(VodCategory("favorites", "Favoritos", -1))
        cleaned.add(VodCategory("continue_watch", "Continuar Assistindo", -1))
        // Lançamentos Recentes — vem depois das 3 fixas, antes das categorias da API
        cleaned.add(VodCategory("recent", "Recentes Lancados", -1))
        cleaned.addAll(cats)

        categories = ArrayList(cleaned)
        // A click stores the category before selectCategory runs, so onResume repeats the same
        // selection, including a new PIN prompt for a flagged category even when the earlier
        // prompt was refused.
        val adapter = CategoryAdapter(cleaned) { category ->
            selectedCategory = category
            selectCategory(category)
        }
        categoryAdapter = adapter
        rvCategorias.layoutManager = LinearLayoutManager(requireContext())
        rvCategorias.adapter = adapter
        // The list always holds the four fixed entries here, so "all" is selected at once and the
        // grid starts with every stream.
        if (cleaned.isNotEmpty()) {
            val firstCategory = cleaned.firstOrNull() ?: cleaned.getOrNull(2)
            if (firstCategory != null) {
                selectCategory(firstCategory)
                selectedCategory = firstCategory
            }
        }
    }

    /** Keeps the first (up to) 3 categories in place and reorders the rest, ascending or descending. */
    private fun sortCategories(ascending: Boolean) {
        if (categories.isEmpty()) return
        val fixedCount = minOf(categories.size, 3)
        val fixed = categories.take(fixedCount)
        val rest = categories.drop(fixedCount)
        // Only the first three entries stay in place; the fourth fixed entry, "recent", is sorted
        // together with the API categories.
        val reordered = ArrayList(
            fixed + if (ascending) rest.sortedBy { it.categoryName } else rest.sortedByDescending { it.categoryName }
        )
        categories = reordered
        categoryAdapter?.setItems(reordered)
        // After reordering, the list scrolls to the new position of the selected category; the
        // scroll is posted to run on a later pass of the UI thread.
        selectedCategory?.let { sel ->
            val newPos = reordered.indexOfFirst { it.categoryId == sel.categoryId }
            if (newPos >= 0) rvCategorias.post { rvCategorias.scrollToPosition(newPos) }
        }
    }

    private fun selectCategory(category: VodCategory) {
        // For a flagged name the grid waits for the PIN callback, and when that reports false the
        // grid keeps what it showed before. Choosing any unflagged category calls
        // clearParentalUnlock first.
        if (AdultContentFilter.matchesAdultFilter(category.categoryName)) {
            AdultContentFilter.requirePin(requireActivity()) { unlocked ->
                if (unlocked) {
                    filterStreams(category)
                }
            }
        } else {
            AdultContentFilter.clearParentalUnlock(requireContext())
            filterStreams(category)
        }
    }

    fun filterStreams(category: VodCategory) {
        // Returns without changes when the grid has no VodStreamAdapter.
        val adapter = rvFilmes.adapter as? VodStreamAdapter ?: return
        val filtered = when (category.categoryId) {
            "favorites" -> {
                val favs = FavoritesStore.load(requireContext())
                // Favourites are matched as strings, so ids are compared in their toString form.
                allStreams.filter { favs.contains(it.streamId.toString()) }
            }
            "continue_watch" -> {
                // Progress is read from the keys "vod_<id>" and "vod_dur_<id>", which
                // VodPlayerActivity writes.
                val prefs = requireContext().getSharedPreferences("vod_resume", Context.MODE_PRIVATE)
                allStreams.filter { stream ->
                    val id = stream.streamId.toString()
                    val pos = prefs.getLong("vod_$id", 0L)
                    val dur = prefs.getLong("vod_dur_$id", 0L)
                    // The ratio is inclusive at both ends: 600000 of 6000000 ms is 0.10 and is
                    // kept, 5700000 of 6000000 is 0.95 and is dropped. Missing keys read as 0 and
                    // fail the first checks. At most 200 matches are kept, in allStreams order.
                    pos > 0 && dur > 0 && (pos.toDouble() / dur.toDouble()) in 0.05..0.90
                }.take(200)
            }
            "recent" -> {
                // Últimos 30 dias, no máximo 120 itens
                val cutoff = System.currentTimeMillis() - 30L * 24 * 60 * 60 * 1000
                // The cutoff is now minus 2,592,000,000 ms. Streams whose added value is missing
                // or not a number parse to 0 and fall below it; the rest are ordered newest first.
                allStreams
                    .asSequence()
                    .filter { cutoff <= parseTimestampMillis(it.added) }
                    .sortedByDescending { parseTimestampMillis(it.added) }
                    .take(120)
                    .toList()
            }
            "all" -> allStreams
            else -> allStreams.filter { it.categoryId == category.categoryId }
        }
        Log.d("FilmesFragment", "Filmes encontrados para a categoria '${category.categoryName}': ${filtered.size}")
        adapter.setStreams(filtered)
    }

    /**
     * Uses the same extras as mode 2 of ContentActionHandler, so FilmeDetalhesActivity receives
     * the same data from both screens.
     */
    fun openDetail(stream: VodStream) {
        val intent = Intent(requireContext(), FilmeDetalhesActivity::class.java)
        intent.putExtra("extra_vod_name", stream.name)
        intent.putExtra("extra_vod_id", stream.streamId)
        intent.putExtra("extra_vod_ext", stream.containerExtension)
        startActivity(intent)
    }

    companion object {
        /**
         * Reads added as epoch time: a ten-digit value such as "1234567890" is taken as seconds
         * and becomes 1234567890000 ms. Other numbers are used as they are, and null, blank or
         * non-numeric text gives 0.
         */
        fun parseTimestampMillis(value: String?): Long {
            val raw = value?.trim()?.toLongOrNull() ?: return 0L
            return when {
                raw in 1_000_000_000L..9_999_999_999L -> raw * 1000
                else -> raw
            }
        }
    }
}
