/*
 * Saves a session, opens the series screen through HomeMenu, taps the series fragment's search
 * menu and checks the global search that takes its place in the same container. Hits are grouped
 * under FILMES and SÉRIES headers. A movie hit starts its details with the movie id, and the adult
 * movie only after the PIN. A series hit puts SeriesDetailFragment in the container with that
 * series as its argument.
 */
package app.search

import android.view.View
import android.view.inputmethod.EditorInfo
import com.example.unitv.AppRun
import com.example.unitv.R
import com.example.unitv.activities.HomeMenu
import com.example.unitv.activities.SeriesActivity
import com.example.unitv.models.Series
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The global search, as the series screen's menu (Busca) opens it in SeriesActivity. */
@RunWith(RobolectricTestRunner::class)
class GlobalSearchFragmentTest {
    @Test fun globalSearchFromTheSeriesMenu() {
        HomeMenu.saveSession()
        val a = HomeMenu.open("Séries") as SeriesActivity
        val series = a.supportFragmentManager.findFragmentById(R.id.fragmentContainerView) as SeriesFragment
        series.requireView().findViewById<View>(R.id.menuBusca).performClick()
        AppRun.pump(300)
        // Looked up again after the click, because the search fragment replaces the series
        // fragment in the container.
        val f = a.supportFragmentManager.findFragmentById(R.id.fragmentContainerView) as GlobalSearchFragment
        fun shows(q: String, vararg t: String) { f.inputSearch.setText(q); HomeMenu.shows({ f.rvResults.parent as View }, *t) }

        // the saved session's lists, all at first; typing filters by normalised name
        assertTrue(AppRun.until(10_000) { HomeMenu.texts(f.rvResults).take(2) == listOf("FILMES", "Missão Final") })
        // FAMILIA, in capitals and without the accent, still finds "Risos em Família", and the
        // SÉRIES header is left out when no series matches.
        shows("FAMILIA", "FILMES", "Risos em Família")
        shows("zzz", "Nenhum resultado encontrado.")
        shows("guerra", "FILMES", "Operação Guerra", "SÉRIES", "Agentes da Guerra")
        f.inputSearch.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        HomeMenu.click(f.rvResults, "Operação Guerra")
        assertEquals(1005, HomeMenu.started().getIntExtra("extra_vod_id", 0))
        shows("xxx", "FILMES", "Filme Adulto XXX")
        HomeMenu.click(f.rvResults, "Filme Adulto XXX")
        // The PIN has to come before the details open; only after it does id 1004 reach the
        // started intent.
        HomeMenu.enterPin("0000")
        assertEquals(1004, HomeMenu.started().getIntExtra("extra_vod_id", 0))

        // a series opens its details in the same container
        shows("turma", "SÉRIES", "Turma do Parque")
        HomeMenu.click(f.rvResults, "Turma do Parque")
        // A series hit stays in this activity and puts its detail fragment in the same container.
        val detail = a.supportFragmentManager.findFragmentById(R.id.fragmentContainerView) as SeriesDetailFragment
        assertEquals(2002, (detail.requireArguments().getSerializable("serie") as Series).seriesId)
        assertTrue(AppRun.until(10_000) { "Turma do Parque" in HomeMenu.texts(detail.requireView()) })
    }
}
