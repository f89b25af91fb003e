package com.example.unitv.activities

import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import com.example.unitv.AppRun
import com.example.unitv.models.Series
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SearchActivityTest {
    @Before fun session() = HomeMenu.saveSession()

    private fun type(s: SearchActivity, q: String, vararg shown: String) {
        s.inputSearch.setText(q)
        HomeMenu.shows({ s.rvSearchResult.parent as View }, *shown)
    }

    @Test fun searchFromTheHomeMenu() {
        val s = HomeMenu.open("Pesquisar") as SearchActivity
        assertTrue(s.inputSearch.hasFocus())
        // normalised names (case, accents), movies then series under their headers
        type(s, "GUERRA", "FILMES", "Operação Guerra", "SÉRIES", "Agentes da Guerra")
        type(s, "operacao", "FILMES", "Operação Guerra")
        type(s, "zzz", "Nenhum resultado encontrado.")
        type(s, "")

        // D-pad DOWN: from the box to the first card
        type(s, "parque", "SÉRIES", "Turma do Parque")
        s.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN))
        assertTrue(s.rvSearchResult.findContainingItemView(s.window.decorView.findFocus()) != null)

        HomeMenu.click(s.rvSearchResult, "Turma do Parque")
        val info = HomeMenu.started()
        assertEquals(InfoSeriesActivity::class.java.name, info.component!!.className)
        assertEquals(2002, (info.getSerializableExtra("serie") as Series).seriesId)

        // a movie opens the VOD player; an adult one only after the right PIN
        type(s, "missao", "FILMES", "Missão Final")
        HomeMenu.click(s.rvSearchResult, "Missão Final")
        assertEquals(1001, HomeMenu.started().getIntExtra("extra_vod_id", 0))
        type(s, "adulto", "FILMES", "Filme Adulto XXX")
        HomeMenu.click(s.rvSearchResult, "Filme Adulto XXX")
        HomeMenu.enterPin("1234")
        assertNull(AppRun.nextStarted())
        HomeMenu.enterPin("0000")
        val play = HomeMenu.started()
        assertEquals(VodPlayerActivity::class.java.name, play.component!!.className)
        assertEquals(1004, play.getIntExtra("extra_vod_id", 0))
    }

    /** Reopened after the process died (empty globals): the lists come from the saved session; the search key moves to the results. */
    @Test fun restoredScreenSearchesTheSavedSession() {
        val s = Robolectric.buildActivity(SearchActivity::class.java).setup().get()
        assertTrue(AppRun.until(10_000) { s.allMovies.isNotEmpty() })
        type(s, "guerra", "FILMES", "Operação Guerra", "SÉRIES", "Agentes da Guerra")
        s.inputSearch.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        assertTrue(AppRun.until(5_000) { s.rvSearchResult.hasFocus() })
    }
}
