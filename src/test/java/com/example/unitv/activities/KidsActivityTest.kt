/*
 * Tests the Kids screen opened from the home menu, and the rule SearchFragment uses to pick kids
 * content. Before each test the full session is saved and SearchFragment's static caches are
 * cleared, so the results come from this session's lists rather than from an earlier test. The
 * main test goes through the three tabs, search filtering, opening a channel, a film and a series,
 * the "PIN ao sair" toggle, and Back while that toggle is on.
 */
package com.example.unitv.activities

import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import app.search.SearchFragment
import com.example.unitv.AppRun
import com.example.unitv.R
import com.example.unitv.models.Series
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class KidsActivityTest {
    @Before fun session() {
        HomeMenu.saveSession()
        // The caches are static and outlive a test, so they are cleared here.
        SearchFragment.cachedChannels = null; SearchFragment.cachedMovies = null; SearchFragment.cachedSeries = null
    }

    @Test fun kidsFromTheHomeMenu() {
        val a = HomeMenu.open("Kids") as KidsActivity
        val root = a.window.decorView
        val title = a.findViewById<TextView>(R.id.tvSectionTitle)
        // Canais is the tab open at start, so it is checked without a click; every tab must also
        // set the title to "<tab> Kids".
        fun tab(name: String, vararg shown: String) {
            if (name != "Canais") HomeMenu.click(root, name)
            HomeMenu.shows({ a.findViewById(R.id.kidsResults) }, *shown)
            assertEquals("$name Kids", title.text)
        }
        tab("Canais", "Cartoon Kids HD", "Desenhos Kids SD")
        val box = a.findViewById<EditText>(R.id.searchKidsQuery)
        // "desenho" matches "Desenhos Kids SD", which shows that the search ignores case and
        // matches part of a word.
        box.setText("desenho")
        HomeMenu.shows({ a.findViewById(R.id.kidsResults) }, "Desenhos Kids SD")
        HomeMenu.click(root, "Desenhos Kids SD")
        assertEquals("${AppRun.iptvUrl}/live/teste/teste123/302.m3u8", HomeMenu.started().getStringExtra("extra_primary_url"))
        // Clears the query so the next tabs show their full kids lists.
        box.setText("")
        tab("Filmes", "Aventura na Floresta")
        HomeMenu.click(root, "Aventura na Floresta")
        // The film row starts details with VOD id 1003, and the series row passes a Series with id
        // 2002.
        assertEquals(1003, HomeMenu.started().getIntExtra("extra_vod_id", 0))
        tab("Séries", "Turma do Parque")
        HomeMenu.click(root, "Turma do Parque")
        assertEquals(2002, (HomeMenu.started().getSerializableExtra("serie") as Series).seriesId)

        // "PIN ao sair": turned on at once, off only with the PIN
        HomeMenu.click(root, "PIN AO SAIR • OFF")
        assertEquals("PIN ao sair ATIVADO", ShadowToast.getTextOfLatestToast())
        HomeMenu.click(root, "PIN AO SAIR • ON")
        HomeMenu.enterPin("0000")
        assertEquals("Modo Kids destravado.", ShadowToast.getTextOfLatestToast())
        // Turns the PIN back on for the Back checks below.
        HomeMenu.click(root, "PIN AO SAIR • OFF")

        // with it on, Back asks for the PIN: cancelled, the screen stays; the right PIN leaves
        a.onBackPressedDispatcher.onBackPressed()
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.btnPinCancel).performClick()
        assertEquals("PIN incorreto. Modo Kids continua travado.", ShadowToast.getTextOfLatestToast())
        // The screen stays open after the cancel.
        assertFalse(a.isFinishing)
        a.onBackPressedDispatcher.onBackPressed()
        HomeMenu.enterPin("0000")
        assertTrue(a.isFinishing)
    }

    /** An adult word vetoes; else a kids category or brand, as whole words. */
    @Test fun kidsRule() {
        val f = SearchFragment()
        // "Nick Jr HD" counts even without a category; "Nickname Show" does not, because "Nick"
        // matches only as a whole word.
        assertTrue(f.isKidsContent("Nick Jr HD", null))
        assertFalse(f.isKidsContent("Nickname Show", "Filmes | Ação"))
        // The adult word "XXX", or the "Adultos" category, vetoes content that a kids category or
        // name would otherwise accept.
        assertFalse(f.isKidsContent("Desenhos XXX", "Infantil"))
        assertFalse(f.isKidsContent("Cartoon Kids", "Adultos"))
    }
}
