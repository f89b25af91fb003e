/*
 * Kids browsing screen with three sections (channels, movies, series), a live text filter and a
 * "PIN on exit" toggle kept in the "kids_prefs" shared preferences. onCreateView binds the views
 * and adapters. It then takes the lists from the companion cache when all three are present, or
 * else starts ContentLoader on a background thread. selectSection records the current section,
 * swaps the grid adapter and calls applySearchFilter, which pushes the filtered list and updates
 * the empty message. isKidsContent classifies items with whole-term regexes from buildKidsPattern,
 * after adult-content vetoes.
 */
package app.search

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.common.ScreenBackCallback
import app.input.TextFilterWatcher
import app.parental.AdultContentFilter
import app.parental.PinGateCallback
import app.parental.ThemeManager
import app.tasks2.MediaListAdapter
import app.ui.adapter.VodStreamAdapter
import com.example.unitv.R
import com.example.unitv.models.LiveStream
import com.example.unitv.models.Series
import com.example.unitv.models.VodStream
import kotlin.concurrent.thread

class SearchFragment : Fragment() {

    //  Views
    lateinit var edtSearch: EditText
    lateinit var navCanais: View
    lateinit var navFilmes: View
    lateinit var navSeries: View
    lateinit var rvContent: RecyclerView
    lateinit var txtEmpty: TextView
    lateinit var txtSectionTitle: TextView
    lateinit var safeButton: View
    lateinit var safeIcon: ImageView
    lateinit var safeLabel: TextView

    //  Adapters
    lateinit var canalAdapter: MediaListAdapter
    lateinit var vodAdapter: VodStreamAdapter
    lateinit var seriesAdapter: MediaListAdapter

    //  Dados em memória
    var channels: List<LiveStream> = emptyList()
    var movies: List<VodStream> = emptyList()
    var series: List<Series> = emptyList()

    /**
     * Read by applySearchFilter and currentNavView; selectSection is the place that changes it.
     */
    var currentSection = SearchSection.CANAIS
    /**
     * When not blank, this is appended under the "nothing found" message. The cache path fills it
     * from cachedCategorySummary.
     */
    var categorySummary: String = ""

    /**
     * Terms matched against a category name through categoryPattern. Each term must stand alone,
     * so "kids" hits "Kids Club" but not "Kidsville".
     */
    val kidsKeywords = listOf(
        "kids",
        "infantil", "infantis", "infantiles",
        "desenho", "desenhos",
        "cartoon", "cartoons",
        "animado", "animados",
        "anima\u00e7\u00e3o", "animacao", "anima\u00e7\u00f5es", "animacoes", "animation",
        "crianca", "criancas", "crian\u00e7a", "crian\u00e7as",
        "child", "children",
        "ludico", "l\u00fadico",
        "educativo", "educativos",
        "kidz", "playkids", "nursery", "preschool"
    )

    /**
     * Terms matched against item names through namePattern. Multi-word entries such as "paw
     * patrol" are literal text and need exactly one space between the words.
     */
    val kidsBrands = listOf(
        "kids",
        "infantil", "infantis",
        "desenho", "desenhos", "cartoon", "cartoons",
        "animado", "animados", "anima\u00e7\u00e3o", "animacao",
        "child", "children", "baby", "beb\u00ea", "bebe",
        "nick", "nickelodeon",
        "disney", "pixar", "dreamworks",
        "panda", "boomerang", "minnie", "mickey", "pocoyo",
        "toons", "cocomelon", "playkids", "gloob", "gloobinho",
        "zoomoo", "babytv", "baby tv", "sesame",
        "patrulha canina", "paw patrol", "galinha pintadinha",
        "backyardigans", "peppa", "bob esponja", "spongebob",
        "kidz"
    )

    /**
     * Adult keywords that isAbbreviation rejects, tested against names only. Being lazy, the regex
     * is built on the first isKidsContent call.
     */
    val excludePattern by lazy { buildKidsPattern(AdultContentFilter.adultKeywords.filterNot(AdultContentFilter::isAbbreviation)) }

    val categoryPattern by lazy { buildKidsPattern(kidsKeywords) }

    // Respeita delimitadores de palavra para evitar falso positivo
    val namePattern by lazy { buildKidsPattern(kidsBrands) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Tied to viewLifecycleOwner, so the callback is removed when the view is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, ScreenBackCallback(this, 11))
    }

    fun applySearchFilter() {
        // Null text becomes "" and surrounding spaces are dropped. An empty query shows the whole
        // section, and otherwise names are matched case-insensitively as substrings.
        val query = edtSearch.text?.toString().orEmpty().trim()
        when (currentSection) {
            SearchSection.CANAIS -> {
                val filtered = if (query.isEmpty()) channels else channels.filter { it.name.contains(query, true) }
                // Setting items does not redraw on its own, so a full refresh follows.
                canalAdapter.items = filtered
                canalAdapter.notifyDataSetChanged()
                updateEmptyState(filtered.isEmpty())
            }
            SearchSection.FILMES -> {
                val filtered = if (query.isEmpty()) movies else movies.filter { it.name.contains(query, true) }
                vodAdapter.setStreams(filtered)
                updateEmptyState(filtered.isEmpty())
            }
            SearchSection.SERIES -> {
                val filtered = if (query.isEmpty()) series else series.filter { it.name.contains(query, true) }
                seriesAdapter.replaceItems(filtered)
                updateEmptyState(filtered.isEmpty())
            }
        }
    }

    /**
     * Preference order is channels, movies, then series. When all three are empty it still returns
     * CANAIS.
     */
    fun firstNonEmptySection(): SearchSection = when {
        channels.isNotEmpty() -> SearchSection.CANAIS
        movies.isNotEmpty() -> SearchSection.FILMES
        series.isNotEmpty() -> SearchSection.SERIES
        else -> SearchSection.CANAIS
    }

    /**
     * Adult checks run first, so an adult match vetoes an item even if it also carries kids terms.
     * Example: name "Nick Jr", category "Series" passes the vetoes, the category misses
     * categoryPattern, and the name hits "nick", so it returns true. "Nickel Show" returns false
     * because "nick" is followed by a letter.
     */
    fun isKidsContent(name: String?, category: String?): Boolean {
        val safeName = name.orEmpty()
        val safeCategory = category.orEmpty()

        if (AdultContentFilter.matchesAdultFilter(safeName)) return false
        if (AdultContentFilter.matchesAdultFilter(safeCategory)) return false
        // Only the name is checked against excludePattern; the category is not.
        if (excludePattern.containsMatchIn(safeName)) return false

        // A blank text is never tested against the regex, so blank or null fields can only yield
        // false.
        val categoryMatch = !safeCategory.isBlank() && categoryPattern.containsMatchIn(safeCategory)
        val nameMatch = !safeName.isBlank() && namePattern.containsMatchIn(safeName)
        return categoryMatch || nameMatch
    }

    fun updateSafeButton() {
        val prefs = requireContext().getSharedPreferences("kids_prefs", Context.MODE_PRIVATE)
        // A missing key counts as unlocked.
        val locked = prefs.getBoolean("kids_locked", false)
        if (locked) {
            safeButton.setBackgroundResource(R.drawable.cat_pill_bg_active)
            safeLabel.text = "PIN AO SAIR \u2022 ON"
            safeLabel.setTextColor(-0x1)
            safeIcon.setColorFilter(-0x1)
        } else {
            safeButton.setBackgroundResource(R.drawable.cat_pill_bg_safe)
            safeLabel.text = "PIN AO SAIR \u2022 OFF"
            safeLabel.setTextColor(0xFF8BE59A.toInt())
            safeIcon.setColorFilter(0xFF66BB6A.toInt())
        }
    }

    fun updateNavVisibility() {
        // Sections with no data lose their nav button entirely, so they take no space.
        navCanais.visibility = if (channels.isEmpty()) View.GONE else View.VISIBLE
        navFilmes.visibility = if (movies.isEmpty()) View.GONE else View.VISIBLE
        navSeries.visibility = if (series.isEmpty()) View.GONE else View.VISIBLE
    }

    // === NAVEGAÇÕES ===

    fun selectSection(section: SearchSection, focusList: Boolean) {
        // Assigned first because applySearchFilter below reads currentSection.
        currentSection = section

        setNavHighlight(navCanais, section == SearchSection.CANAIS)
        setNavHighlight(navFilmes, section == SearchSection.FILMES)
        setNavHighlight(navSeries, section == SearchSection.SERIES)

        txtSectionTitle.text = when (section) {
            SearchSection.CANAIS -> "Canais Kids"
            SearchSection.FILMES -> "Filmes Kids"
            SearchSection.SERIES -> "S\u00e9ries Kids"
        }

        // Atualiza o adapter
        val adapter: RecyclerView.Adapter<*> = when (section) {
            SearchSection.CANAIS -> canalAdapter
            SearchSection.FILMES -> vodAdapter
            SearchSection.SERIES -> seriesAdapter
        }
        // The adapter is swapped before filtering so the filtered list goes into the adapter now
        // on screen.
        rvContent.adapter = adapter
        applySearchFilter()

        // Scroll pro topo
        rvContent.scrollToPosition(0)

        if (focusList) {
            // post queues the runnable on the view's message queue, so it runs after this method
            // returns rather than inline.
            rvContent.post(LayoutRunnable(this, 1))
        }
    }

    /**
     * Used to find the nav button that matches the open section.
     */
    fun currentNavView(): View = when (currentSection) {
        SearchSection.CANAIS -> navCanais
        SearchSection.FILMES -> navFilmes
        SearchSection.SERIES -> navSeries
    }

    // === ESTADOS ===

    fun updateEmptyState(empty: Boolean) {
        // The text is only rewritten when empty. Otherwise it keeps its old value but is hidden.
        if (empty) {
            txtEmpty.text = if (categorySummary.isBlank())
                "Nenhum conte\u00fado kids encontrado."
            else
                "Nenhum conte\u00fado kids encontrado.\n\n$categorySummary"
        }
        txtEmpty.visibility = if (empty) View.VISIBLE else View.GONE
        // INVISIBLE rather than GONE keeps the grid's layout space while the message shows.
        rvContent.visibility = if (empty) View.INVISIBLE else View.VISIBLE
    }

    fun setLoading(loading: Boolean) {
        // Passing false hides the message without checking for data, so a caller must then call
        // updateEmptyState, as selectSection does through applySearchFilter.
        if (loading) {
            txtEmpty.text = "Carregando conte\u00fado kids..."
            txtEmpty.visibility = View.VISIBLE
            rvContent.visibility = View.INVISIBLE
        } else {
            txtEmpty.visibility = View.GONE
            rvContent.visibility = View.VISIBLE
        }
    }

    // === TELA KIDS ===
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_search, container, false)
        view.findViewById<View>(R.id.streamingPanel).visibility = View.GONE
        // Runs before selectSection, which builds highlight drawables through ThemeManager.
        ThemeManager.loadSavedColors(requireContext())
        edtSearch = view.findViewById(R.id.searchKidsQuery)
        navCanais = view.findViewById(R.id.navChannelIcon)
        navFilmes = view.findViewById(R.id.navMoviesIcon)
        navSeries = view.findViewById(R.id.navSeriesIcon)
        rvContent = view.findViewById(R.id.kidsResults)
        txtEmpty = view.findViewById(R.id.emptyText)
        txtSectionTitle = view.findViewById(R.id.tvSectionTitle)
        safeButton = view.findViewById(R.id.btnParalock)
        safeIcon = view.findViewById(R.id.iconParalock)
        safeLabel = view.findViewById(R.id.paralockLabel)

        // === ADAPTERS ===
        canalAdapter = MediaListAdapter(ContentActionHandler(this, 1))
        vodAdapter = VodStreamAdapter(ContentActionHandler(this, 2))
        seriesAdapter = MediaListAdapter(emptyList(), ContentActionHandler(this, 0), 4)

        // === LAYOUT MANAGER 4 COLUNAS ===
        rvContent.layoutManager = GridLayoutManager(requireContext(), 4)
        rvContent.post(LayoutRunnable(this, 0))

        // === BUSCA ===
        edtSearch.addTextChangedListener(TextFilterWatcher(this, 3))

        // === LISTENERS NAV ===
        navCanais.setOnClickListener { selectSection(SearchSection.CANAIS, true) }
        // Clicking a nav button also asks selectSection to focus the list.
        navFilmes.setOnClickListener { selectSection(SearchSection.FILMES, true) }
        navSeries.setOnClickListener { selectSection(SearchSection.SERIES, true) }

        // === LISTENERS CADEADO ===
        safeButton.setOnClickListener {
            // The lock flag is read fresh on each click instead of being cached in a field.
            val prefs = requireContext().getSharedPreferences("kids_prefs", Context.MODE_PRIVATE)
            val current = prefs.getBoolean("kids_locked", false)
            // Turning the lock off asks for the PIN (PinGateCallback 9 unlocks and repaints).
            if (current) { AdultContentFilter.showPinDialog(requireContext(), PinGateCallback(9, requireContext(), this)); return@setOnClickListener }
            // This line is only reached when the lock was off, so it always stores true, and the
            // message below always takes its "ATIVADO" branch.
            prefs.edit().putBoolean("kids_locked", !current).apply()
            updateSafeButton()

            val msg = if (!current) "PIN ao sair ATIVADO" else "PIN ao sair DESATIVADO"
            Toast.makeText(requireContext(), msg, Toast.LENGTH_SHORT).show()
        }

        // === DPAD / NAVEGAÇÃO ===
        edtSearch.setOnKeyListener(FocusKeyListener(this, 0))
        rvContent.setOnKeyListener(FocusKeyListener(this, 1))
        // A single listener instance is shared by all three nav buttons.
        val navKeyListener = FocusKeyListener(this, 2)
        navCanais.setOnKeyListener(navKeyListener)
        navFilmes.setOnKeyListener(navKeyListener)
        navSeries.setOnKeyListener(navKeyListener)

        updateSafeButton() // Estado inicial correto

        // The loading message shows first; the cache path clears it at once, and the loader path
        // leaves it for the loaded data to replace.
        setLoading(true)

        // The companion vars are copied to locals because Kotlin cannot smart-cast a mutable
        // shared property after a null check.
        val savedChannels = cachedChannels
        val savedMovies = cachedMovies
        val savedSeries = cachedSeries

        // All three must be non-null to use the cache. Empty lists still count as cached, while
        // any single null causes a full reload.
        if (savedChannels != null && savedMovies != null && savedSeries != null) {
            channels = savedChannels
            movies = savedMovies
            series = savedSeries
            categorySummary = cachedCategorySummary
            setLoading(false)
            val section = firstNonEmptySection()
            currentSection = section
            selectSection(section, false)
            // Hides sections that are empty in the cached data.
            updateNavVisibility()
            return view
        }

        // Sem cache: carrega o conteúdo em segundo plano
        val applicationContext = requireContext().applicationContext
        val handler = Handler(Looper.getMainLooper())
        // thread starts the worker at once, off the main thread. The main-looper handler is passed
        // in with it.
        thread(block = ContentLoader(handler, applicationContext, this))

        return view
    }

    /**
     * Static fields shared by every instance of this fragment, so cached data outlives a single
     * screen.
     */
    companion object {
        @JvmField
        var cachedChannels: List<LiveStream>? = null

        @JvmField
        var cachedMovies: List<VodStream>? = null

        @JvmField
        var cachedSeries: List<Series>? = null

        @JvmField
        var cachedCategorySummary: String = ""

        @JvmStatic
        fun setNavHighlight(view: View, selected: Boolean) {
            // The selected button gets a theme-built focus drawable; every other button gets the
            // fixed nav background.
            if (selected) {
                view.background = ThemeManager.buildFocusDrawable(view.context, false)
                return
            }
            view.setBackgroundResource(R.drawable.bg_kids_nav)
        }

        // Casa termos inteiros, sem letras ou dígitos colados antes ou depois
        @JvmStatic
        fun buildKidsPattern(list: List<String>): Regex {
            // Example: ["kid","kids"] gives (?<![\p{L}\p{N}])(?:kids|kid)(?![\p{L}\p{N}]).
            // "Kids-TV" matches because "-" is neither letter nor digit, while "Kids2" does not.
            // Sorting longest first tries longer terms before their prefixes, and Regex.escape
            // makes each term literal. An empty list leaves an empty group that matches at any
            // spot not next to a letter or digit, including an empty string.
            val pattern = "(?<![\\p{L}\\p{N}])(?:" +
                list.sortedByDescending { it.length }.joinToString("|") { Regex.escape(it) } +
                ")(?![\\p{L}\\p{N}])"
            // Case is ignored, so "DISNEY" matches "disney".
            return Regex(pattern, RegexOption.IGNORE_CASE)
        }
    }
}
