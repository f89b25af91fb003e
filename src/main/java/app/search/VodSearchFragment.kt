/*
 * A fragment that shows a grid of movies or series for a hub described by its arguments: keywords,
 * a title and a logo. onCreateView binds the views, builds one adapter per content type, wires the
 * D-pad key handling and the text watcher, then shows a loading state and starts ContentLoader on
 * a background thread with a main-looper Handler. applyFilter decides what the grid shows. With an
 * empty query it shows the current section's list in that section's adapter. With any other query
 * it filters the full movie and series lists by name and shows both through resultsAdapter.
 * setSection changes the section, restyles the two tab buttons and filters again.
 */
package app.search

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.input.TextFilterWatcher
import app.parental.ThemeManager
import app.tasks2.MediaListAdapter
import app.ui.adapter.VodStreamAdapter
import com.example.unitv.R
import com.example.unitv.activities.FilmeDetalhesActivity
import com.example.unitv.activities.InfoSeriesActivity
import com.example.unitv.models.Series
import com.example.unitv.models.VodStream
import androidx.recyclerview.widget.ConcatAdapter
import kotlin.concurrent.thread

class VodSearchFragment : Fragment() {

    /**
     * These views are assigned in onCreateView; reading them before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var searchInput: EditText
    lateinit var navMovies: View
    lateinit var navSeries: View
    lateinit var contentList: RecyclerView
    private lateinit var emptyText: TextView
    private lateinit var sectionTitle: TextView
    private lateinit var logoImage: ImageView
    private lateinit var titleText: TextView

    lateinit var vodAdapter: VodStreamAdapter
    lateinit var seriesAdapter: MediaListAdapter
    /**
     * Created on first use, which is the first applyFilter call with a non-empty query.
     */
    private val resultsAdapter by lazy { ArgumentProvider(this, 0)() as ConcatAdapter }

    /**
     * Shown as they are when the query is empty.
     */
    var vodList: List<VodStream> = emptyList()
    var seriesList: List<Series> = emptyList()

    /**
     * Searched by name when the query is not empty.
     */
    var allVodStreams: List<VodStream> = emptyList()
    var allSeries: List<Series> = emptyList()

    /**
     * Decides which list an empty query shows and which tab D-pad LEFT from the grid's first
     * column reaches.
     */
    var currentSection = ContentSection.FILMES

    /**
     * Arguments are read once, on first access (ArgumentProvider): the hub's keywords, title and logo.
     */
    @Suppress("UNCHECKED_CAST")
    private val keywords by lazy { ArgumentProvider(this, 1)() as List<String> }
    val screenTitle: String by lazy { ArgumentProvider(this, 2)() as String }
    private val logoResId: Int by lazy { ArgumentProvider(this, 3)() as Int }

    /**
     * A category belongs to this hub when its name contains one of the hub's keywords (ignoring
     * case); a null or blank name never does.
     */
    fun matchesCategory(categoryName: String?) =
        !categoryName.isNullOrBlank() && keywords.any { categoryName.contains(it, ignoreCase = true) }

    /**
     * A null name becomes empty, and a blank name is never blocked; for example, keyword "adult"
     * blocks "Adult Swim".
     */
    fun isBlocked(name: String?) = (name ?: "").let { n ->
        !n.isBlank() && keywords.isNotEmpty() && keywords.any { n.contains(it, ignoreCase = true) }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        val v = inflater.inflate(R.layout.fragment_search, container, false)
        // The kids panel is hidden on this screen.
        v.findViewById<View>(R.id.kidsPanel).visibility = View.GONE

        ThemeManager.loadSavedColors(requireContext())

        // === Inicialização de views
        searchInput = v.findViewById(R.id.searchInput)
        navMovies = v.findViewById(R.id.navMovies)
        navSeries = v.findViewById(R.id.navSeries)
        contentList = v.findViewById(R.id.contentList)
        emptyText = v.findViewById(R.id.emptyText)
        sectionTitle = v.findViewById(R.id.sectionTitle)
        logoImage = v.findViewById(R.id.logoImage)
        titleText = v.findViewById(R.id.titleText)

        // === Título e logo
        titleText.text = screenTitle
        // A logo id of 0 means no logo, so the title text is shown instead.
        if (logoResId != 0) {
            logoImage.setImageResource(logoResId)
            logoImage.isVisible = true
            titleText.isVisible = false
        } else {
            logoImage.isVisible = false
            titleText.isVisible = true
        }

        // === Adaptadores
        vodAdapter = VodStreamAdapter { stream ->
            startActivity(Intent(requireContext(), FilmeDetalhesActivity::class.java).apply {
                putExtra("extra_vod_name", stream.name)
                putExtra("extra_vod_id", stream.streamId)
                putExtra("extra_vod_ext", stream.containerExtension)
            })
        }

        seriesAdapter = MediaListAdapter { series ->
            startActivity(Intent(requireContext(), InfoSeriesActivity::class.java).apply {
                // The clicked item is cast to Series, so any other type throws ClassCastException
                // here.
                putExtra("serie", series as Series)
            })
        }

        // The D-pad LEFT handler below tests pos % 4, so changing this column count means changing
        // that test too.
        contentList.layoutManager = GridLayoutManager(requireContext(), 4)

        // === Foco inicial após renderização
        contentList.post(Runnable {
            contentList.scrollToPosition(0)
            contentList.requestFocus()
        })

        // === Listeners simples
        searchInput.addTextChangedListener(TextFilterWatcher(this, 6))

        // setSection filters with the current text first; the search box is cleared afterwards.
        navMovies.setOnClickListener {
            setSection(ContentSection.FILMES, true)
            searchInput.setText("")
        }

        navSeries.setOnClickListener {
            setSection(ContentSection.SERIES, true)
            searchInput.setText("")
        }

        // === Listeners de teclas (navegação D-pad)
        searchInput.setOnKeyListener(NavKeyListener {
            when (it) {
                KeyEvent.KEYCODE_DPAD_DOWN -> contentList.requestFocus()
                KeyEvent.KEYCODE_DPAD_RIGHT -> navMovies.requestFocus()
                else -> false
            }
        })

        contentList.setOnKeyListener(NavKeyListener {
            when (it) {
                KeyEvent.KEYCODE_DPAD_UP -> {
                    contentList.scrollToPosition(0)
                    searchInput.requestFocus()
                }
                KeyEvent.KEYCODE_DPAD_LEFT -> {
                    // The focused cell's position; -1 when no cell has focus. Since -1 % 4 is -1,
                    // LEFT is then not consumed. Position 8 is the first cell of the third row (8 % 4 ==
                    // 0).
                    val pos = contentList.focusedChild?.let { contentList.getChildAdapterPosition(it) }
                        ?: RecyclerView.NO_POSITION
                    if (pos % 4 == 0) {
                        if (currentSection == ContentSection.FILMES) navMovies.requestFocus()
                        else navSeries.requestFocus()
                    } else false
                }
                else -> false
            }
        })

        // One listener serves both tab buttons. RIGHT is not consumed, so default focus search
        // runs. LEFT is consumed and does nothing. DOWN goes to the grid and UP to the search box,
        // each after scrolling to the top.
        NavKeyListener {
            when (it) {
                KeyEvent.KEYCODE_DPAD_RIGHT -> false
                KeyEvent.KEYCODE_DPAD_LEFT -> true
                KeyEvent.KEYCODE_DPAD_DOWN -> {
                    contentList.scrollToPosition(0)
                    contentList.requestFocus()
                }
                KeyEvent.KEYCODE_DPAD_UP -> {
                    contentList.scrollToPosition(0)
                    searchInput.requestFocus()
                }
                else -> false
            }
        }.let {
            navMovies.setOnKeyListener(it)
            navSeries.setOnKeyListener(it)
        }

        // === Dados
        showLoading(true)
        // The application context outlives this fragment's activity, and the main-looper Handler
        // lets work from the background thread be posted to the UI thread.
        val applicationContext = requireContext().applicationContext
        val handler = Handler(Looper.getMainLooper())
        // thread() starts the loader at once; ContentLoader is passed as the thread's block.
        thread(block = ContentLoader(this, handler, applicationContext))

        return v
    }

    fun applyFilter() {
        // Null text becomes empty, and trimming makes a query of only spaces count as empty.
        val query = searchInput.text?.toString()?.trim().orEmpty()

        if (query.isEmpty()) {
            when (currentSection) {
                ContentSection.FILMES -> {
                    sectionTitle.text = "Filmes"
                    // The identity check avoids reassigning the same adapter, which would make the
                    // grid drop and rebuild its views.
                    if (contentList.adapter !== vodAdapter) contentList.adapter = vodAdapter
                    vodAdapter.setStreams(vodList)
                    showEmpty(vodList.isEmpty())
                }
                ContentSection.SERIES -> {
                    sectionTitle.text = "Séries"
                    if (contentList.adapter !== seriesAdapter) contentList.adapter = seriesAdapter
                    seriesAdapter.replaceItems(seriesList)
                    showEmpty(seriesList.isEmpty())
                }
            }
            return
        }

        // Names are matched as substrings ignoring case, so "mat" finds "The Matrix"; items with a
        // null name never match.
        val filteredVods = allVodStreams.filter { it.name?.contains(query, ignoreCase = true) == true }
        val filteredSeries = allSeries.filter { it.name?.contains(query, ignoreCase = true) == true }

        // Both adapters get the filtered lists; the grid shows them together through resultsAdapter.
        vodAdapter.setStreams(filteredVods)
        seriesAdapter.replaceItems(filteredSeries)

        if (contentList.adapter !== resultsAdapter) contentList.adapter = resultsAdapter

        sectionTitle.text = "Resultados"
        // The empty message appears only when neither movies nor series match.
        showEmpty(filteredVods.isEmpty() && filteredSeries.isEmpty())
    }

    fun showLoading(show: Boolean) {
        if (show) {
            emptyText.text = "Carregando..."
            emptyText.isVisible = true
            // isInvisible hides the grid but keeps its layout space, unlike GONE.
            contentList.isInvisible = true
        } else {
            emptyText.isVisible = false
            contentList.isVisible = true
        }
    }

    fun showEmpty(isEmpty: Boolean) {
        // The message text is set only when it will be shown; otherwise the label is hidden
        // anyway.
        if (isEmpty) emptyText.text = "Nenhum conteúdo encontrado."
        emptyText.isVisible = isEmpty
        contentList.isInvisible = isEmpty
    }

    fun setSection(section: ContentSection, fromTopbar: Boolean = false) {
        currentSection = section

        // The selected tab gets a focus-style drawable built from the theme, and the other tab
        // gets the idle background.
        if (section == ContentSection.FILMES) {
            navMovies.background = ThemeManager.buildFocusDrawable(navMovies.context, false)
        } else {
            navMovies.setBackgroundResource(R.drawable.bg_topbar_button_idle)
        }

        if (section == ContentSection.SERIES) {
            navSeries.background = ThemeManager.buildFocusDrawable(navSeries.context, false)
        } else {
            navSeries.setBackgroundResource(R.drawable.bg_topbar_button_idle)
        }

        applyFilter()
        contentList.scrollToPosition(0)

        // Tab clicks pass fromTopbar as true, so focus moves to the grid after the refreshed list
        // is laid out.
        if (fromTopbar) {
            contentList.post { contentList.requestFocus() }
        }
    }

    private inner class NavKeyListener(
        private val handler: (keyCode: Int) -> Boolean
    ) : View.OnKeyListener {
        override fun onKey(v: View, keyCode: Int, event: KeyEvent): Boolean {
            // Only ACTION_DOWN reaches the handler, so each press acts once and the matching
            // ACTION_UP is left unconsumed.
            if (event.action != KeyEvent.ACTION_DOWN) return false
            return handler(keyCode)
        }
    }
}
