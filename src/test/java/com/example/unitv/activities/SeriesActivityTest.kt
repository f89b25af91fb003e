/*
 * Drives the series screens under Robolectric against a saved session: the catalogue fragment
 * inside SeriesActivity, the details fragment inside InfoSeriesActivity, and VideoPlayerActivity.
 * The @Before hook signs in, starts providers, fetches series and categories through
 * RetrofitClient and stores them with SessionStore, adding an adult category and one series in it
 * so the PIN paths have something to guard. catalogue() and details() build an activity, wait with
 * AppRun.until for its list to fill, then pump the main loop so rows are laid out. Tests write
 * SharedPreferences (favourites, resume positions) before opening a screen, because the assertions
 * expect the screens to read them while loading.
 */
package com.example.unitv.activities

import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.parental.SessionStore
import app.search.GlobalSearchFragment
import app.search.SeriesDetailFragment
import app.search.SeriesFragment
import com.example.unitv.AppRun
import com.example.unitv.R
import com.example.unitv.models.Series
import com.example.unitv.models.SeriesCategory
import com.example.unitv.network.RetrofitClient
import java.util.concurrent.CountDownLatch
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Series catalogue, series details and the episode player, behind the licence check. */
@RunWith(RobolectricTestRunner::class)
class SeriesActivityTest {
    /**
     * A getter, so each use reads the application of the running test rather than one captured
     * when the class was built.
     */
    private val ctx get() = RuntimeEnvironment.getApplication()
    /**
     * Holds the API's series only, without the added adult series; details() picks series 2001
     * from it and passes it as the "serie" extra.
     */
    private lateinit var series: List<Series>

    /** The session the program saves after a good check, plus one adult category the stand-in has not for series. */
    @Before fun session() {
        // Sign-in comes first so the API calls below are made with the signed-in account.
        AppRun.signIn()
        AppRun.startProviders()
        // runBlocking makes the suspend calls finish before any test builds an activity, so the
        // screens always find a complete saved session.
        runBlocking {
            series = RetrofitClient.api.getSeries("teste", "teste123").body()!!
            // The added category has id "99", the same categoryId the extra series gets below, so
            // "Noite XXX" falls under "Adultos XXX"; the catalogue test expects it listed last.
            SessionStore.saveSeriesCategories(ctx, RetrofitClient.api.getSeriesCategories("teste", "teste123").body()!! +
                SeriesCategory("99", "Adultos XXX", 0))
            // The saved list is the API list plus "Noite XXX" (id 2999), so the catalogue shows
            // one more series than the field holds.
            SessionStore.saveSeriesList(ctx, series + Series(name = "Noite XXX", seriesId = 2999, categoryId = "99"))
        }
    }

    /**
     * Opens SeriesActivity with a plain intent, takes the SeriesFragment from the container, and
     * returns only after its adapter has items and a short pump has laid out the grid rows that
     * names() reads.
     */
    private fun catalogue(): SeriesFragment {
        // as the home menu starts it (MainClickListener 23/27)
        val a = Robolectric.buildActivity(SeriesActivity::class.java, Intent(ctx, SeriesActivity::class.java)).setup().get()
        val f = a.supportFragmentManager.findFragmentById(R.id.fragmentContainerView) as SeriesFragment
        // The wait is asserted: a catalogue that never loads within 15 s fails here rather than in
        // a later, less clear check.
        assertTrue(AppRun.until(15_000) { f.seriesAdapter.itemCount > 0 })
        AppRun.pump(200)
        return f
    }

    /**
     * Opens InfoSeriesActivity for series 2001; the activity holds exactly one fragment, or
     * single() throws.
     */
    private fun details(): SeriesDetailFragment {
        // as MainActionHandler(1) / ContentActionHandler(0) start it
        val a = Robolectric.buildActivity(InfoSeriesActivity::class.java, Intent(ctx, InfoSeriesActivity::class.java)
            .putExtra("serie", series.first { it.seriesId == 2001 })).setup().get()
        val d = a.supportFragmentManager.fragments.single() as SeriesDetailFragment
        // The result is not asserted, because the expired-account test expects no episodes and a
        // toast instead; either outcome ends the wait.
        AppRun.until(15_000) { d.rvEpisodios.childCount > 0 || ShadowToast.getTextOfLatestToast() != null }
        AppRun.pump(200)
        return d
    }

    /**
     * Reads only the attached child views, so the list order matches getChildAt indexes and rows
     * not laid out are left out.
     */
    private fun names(list: RecyclerView, id: Int) =
        (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(id).text.toString() }

    /**
     * A missing label fails with both the label and the visible labels in the message; the pump
     * lets the click's work run before the caller checks.
     */
    private fun click(list: RecyclerView, id: Int, label: String) {
        val i = names(list, id).indexOf(label)
        assertTrue("$label in ${names(list, id)}", i >= 0)
        list.getChildAt(i).performClick()
        AppRun.pump(300)
    }

    /**
     * Acts on the most recent dialog, so it must be called while the PIN dialog is the latest one;
     * null cancels, any string is typed and confirmed.
     */
    private fun pin(pin: String?) {
        val d = ShadowDialog.getLatestDialog()
        assertTrue(d.isShowing)
        if (pin == null) d.findViewById<Button>(R.id.btnPinCancel).performClick()
        else {
            d.findViewById<EditText>(R.id.inputPin).setText(pin)
            d.findViewById<Button>(R.id.btnPinConfirm).performClick()
        }
        AppRun.pump(300)
    }

    @Test fun catalogue_categoriesSortSearchAndPin() {
        // Written before catalogue() so the Favoritos category picks it up; the check below
        // expects it to yield only "Agentes da Guerra".
        ctx.getSharedPreferences("AppFavorites", 0).edit().putString("favoriteLive", "[\"2003\"]").commit()
        val f = catalogue()
        val cats = f.requireView().findViewById<RecyclerView>(R.id.seriesCategoriesRecycler)
        val grid = f.requireView().findViewById<RecyclerView>(R.id.seriesRecycler)
        fun grid() = names(grid, R.id.series_title)
        // Three fixed entries and "Recentes Lancados" come before the API categories, and the
        // added adult category is last.
        assertEquals(listOf("Todas as Séries", "Continue Assistindo", "Favoritos", "Recentes Lancados",
            "Séries | Drama", "Séries | Infantil", "Netflix | Guerra", "Adultos XXX"), names(cats, R.id.item_label))
        // "Todas as Séries" lists every series by name, the adult one included; the PIN is asked
        // only when it is opened.
        assertEquals(listOf("Agentes da Guerra", "Cidade Sombria", "Noite XXX", "Turma do Parque"), grid())

        click(cats, R.id.item_label, "Séries | Infantil")
        assertEquals(listOf("Turma do Parque"), grid())
        // Back on the category list returns focus to the chosen category
        assertTrue(cats.getChildAt(0).requestFocus())
        f.requireActivity().onBackPressedDispatcher.onBackPressed()
        assertEquals("Séries | Infantil", cats.findFocus().findViewById<TextView>(R.id.item_label).text.toString())
        click(cats, R.id.item_label, "Favoritos")
        assertEquals(listOf("Agentes da Guerra"), grid())
        // released in the last 30 days, newest first; no date counts as recent
        click(cats, R.id.item_label, "Recentes Lancados")
        // Three of the four series count as recent; "Turma do Parque" is left out.
        assertEquals(listOf("Agentes da Guerra", "Cidade Sombria", "Noite XXX"), grid())
        click(cats, R.id.item_label, "Continue Assistindo")
        // Empty because this test saves nothing in series_continue.
        assertEquals(emptyList<String>(), grid())

        f.requireView().findViewById<View>(R.id.sortByRatingButton).performClick(); AppRun.pump(200)
        assertEquals(listOf("Cidade Sombria", "Agentes da Guerra", "Turma do Parque", "Noite XXX"), grid())
        f.requireView().findViewById<View>(R.id.sortByNameButton).performClick(); AppRun.pump(200)
        assertEquals(listOf("Agentes da Guerra", "Cidade Sombria", "Noite XXX", "Turma do Parque"), grid())

        // the first three stay, the rest by name descending / ascending
        f.requireView().findViewById<View>(R.id.btnRefresh).performClick(); AppRun.pump(200)
        // The fixed three stay; the rest run by name descending, from "Séries | Infantil" down to
        // "Adultos XXX".
        assertEquals(listOf("Todas as Séries", "Continue Assistindo", "Favoritos", "Séries | Infantil",
            "Séries | Drama", "Recentes Lancados", "Netflix | Guerra", "Adultos XXX"), names(cats, R.id.item_label))
        f.requireView().findViewById<View>(R.id.btnRefreshInverso).performClick(); AppRun.pump(200)
        // Ascending order puts "Adultos XXX" right after the fixed three.
        assertEquals("Adultos XXX", names(cats, R.id.item_label)[3])

        val search = f.requireView().findViewById<EditText>(R.id.searchInput)
        // "cid" matches "Cidade Sombria" though the name starts with a capital, so the filter
        // ignores case.
        search.setText("cid"); AppRun.pump(200)
        assertEquals(listOf("Cidade Sombria"), grid())
        // clearing the search shows the chosen category again
        search.setText(""); AppRun.pump(200)
        // The grid is empty because the chosen category is still "Continue Assistindo", clicked
        // last and empty.
        assertEquals(emptyList<String>(), grid())
        // Goes back to every series so the clicks below find their cards.
        click(cats, R.id.item_label, "Todas as Séries")

        // a plain series opens its details; an adult one asks for the PIN, and a refused PIN opens nothing
        click(grid, R.id.series_title, "Cidade Sombria")
        // Details open as a child fragment tagged "series_detail"; dismissing it keeps the next
        // click from landing under it.
        assertTrue(f.childFragmentManager.findFragmentByTag("series_detail") is SeriesDetailFragment)
        (f.childFragmentManager.findFragmentByTag("series_detail") as SeriesDetailFragment).dismiss(); AppRun.pump(200)
        click(grid, R.id.series_title, "Noite XXX")
        pin("1234")
        // A wrong PIN keeps the dialog open with an error, so pin(null) can then cancel that same
        // dialog.
        assertEquals("PIN incorreto.", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.textPinError).text.toString())
        pin(null)
        assertNull(f.childFragmentManager.findFragmentByTag("series_detail"))
        click(cats, R.id.item_label, "Adultos XXX")
        pin(null)
        // Cancelling the PIN on the adult category leaves the grid as it was, the four series of
        // "Todas as Séries".
        assertEquals(4, grid().size)
        click(cats, R.id.item_label, "Adultos XXX")
        pin("0000")
        // "0000" opens the adult category, which then lists only its one series.
        assertEquals(listOf("Noite XXX"), grid())
    }

    @Test fun details_infoEpisodesAndProgress() {
        // Episode 30001 stands at 2,600,000 of 2,700,000 ms (about 96%), 30002 at exactly half.
        ctx.getSharedPreferences("series_resume", 0).edit()
            .putLong("ep_30001", 2_600_000).putLong("dur_ep_30001", 2_700_000) // past 95%: seen
            .putLong("ep_30002", 1_350_000).putLong("dur_ep_30002", 2_700_000).commit()
        val d = details()
        val text = AppRun.visibleText(d.requireActivity())
        for (t in listOf("Cidade Sombria", "8.3", "Drama, Suspense", "Nina Barros, Otávio Sá",
                "Uma detetive investiga desaparecimentos em uma cidade portuária.")) assertTrue(t, t in text)
        // Some visible text has the yyyy-MM-dd shape of a date.
        assertTrue(text.any { Regex("\\d{4}-\\d{2}-\\d{2}").matches(it) })
        assertEquals(listOf("E1: Cidade Sombria - S01E01", "E2: Cidade Sombria - S01E02"), names(d.rvEpisodios, R.id.resume_title))
        val bars = (0..1).map { d.rvEpisodios.getChildAt(it).findViewById<ProgressBar>(R.id.resume_progress) }
        assertEquals(View.GONE, bars[0].visibility)
        assertEquals(View.VISIBLE, bars[1].visibility)
        // Scaled to thousandths so the check holds whatever max the bar uses: 1,350,000 of
        // 2,700,000 gives 500.
        assertEquals(500, bars[1].progress * 1000 / bars[1].max)

        d.rvEpisodios.getChildAt(0).performClick()
        // The click starts VideoPlayerActivity with the episode as a serializable extra and the
        // series id as a string.
        val i = AppRun.nextStarted()!!
        assertEquals(VideoPlayerActivity::class.java.name, i.component!!.className)
        assertEquals("30001", (i.getSerializableExtra("episode") as com.example.unitv.models.Episode).id)
        assertEquals("2001", i.getStringExtra("seriesId"))
    }

    @Test fun details_seasonChoiceByDpad_listsInOrderAndPlaysNextInOrder() {
        ctx.getSharedPreferences("series_resume", 0).edit()
            .putLong("ep_30004", 30_000).putLong("dur_ep_30004", 60_000).commit()
        val d = details()
        assertEquals(listOf("Temp. 1", "Temp. 2", "Temp. 3"), names(d.seasonList, R.id.item_row_title))
        // a D-pad key moves focus to the view the window finds from the focused one
        fun key(direction: Int) {
            // Moves focus the way the window would for a D-pad key and fails if no view takes it.
            val next = d.requireView().findFocus().focusSearch(direction)
            assertTrue(next != null && next.requestFocus(direction))
            AppRun.pump(300)
        }
        // Keeps only the "SxxEyy" tail of each row title.
        fun episodes() = names(d.rvEpisodios, R.id.resume_title).map { it.substringAfterLast(" - ") }
        // focus starts on season 1's last row (E2); LEFT from episode row k lands on season k
        fun selected() = (0 until d.seasonList.childCount).map { d.seasonList.getChildAt(it).isSelected }
        key(View.FOCUS_LEFT)
        assertEquals(listOf("S02E01", "S02E02", "S02E10"), episodes())
        assertEquals(listOf(false, true, false), selected())
        val bars = (0..2).map { d.rvEpisodios.getChildAt(it).findViewById<ProgressBar>(R.id.resume_progress).visibility }
        assertEquals(listOf(View.GONE, View.VISIBLE, View.GONE), bars)
        key(View.FOCUS_LEFT)
        assertEquals(listOf("S03E01"), episodes())
        assertEquals(listOf(false, false, true), selected())
        key(View.FOCUS_LEFT)
        assertEquals(listOf("S01E01", "S01E02"), episodes())
        assertEquals(listOf(true, false, false), selected())
        key(View.FOCUS_LEFT)
        key(View.FOCUS_UP); key(View.FOCUS_UP)
        assertEquals("E1: Cidade Sombria - S02E01", d.requireView().findFocus().findViewById<TextView>(R.id.resume_title).text)

        // OK plays E1 of season 2; at its end E2 follows, then E10 (the panel lists E10 first)
        for (action in listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP))
            // Both down and up are sent so OK acts as a full key press on the focused episode.
            d.requireActivity().dispatchKeyEvent(KeyEvent(action, KeyEvent.KEYCODE_DPAD_CENTER))
        // The player is built from the intent the OK press started.
        val c = Robolectric.buildActivity(VideoPlayerActivity::class.java, AppRun.nextStarted()!!).setup()
        fun url() = c.get().player!!.currentMediaItem!!.localConfiguration!!.uri.toString()
        // The URL is the IPTV base, "series", the account's user and password, then the episode id
        // with its own extension.
        assertEquals("${AppRun.iptvUrl}/series/teste/teste123/30003.mkv", url())
        for (next in listOf("30004", "30005")) {
            assertTrue(AppRun.until(20_000) { c.get().player!!.duration > 0 })
            // Seeks to half a second short of 60 s so the episode ends soon, and the wait below
            // checks that the player moved on to the next id.
            c.get().player!!.seekTo(59_500)
            assertTrue(AppRun.until(20_000) { c.get().episode.id == next })
            assertEquals("${AppRun.iptvUrl}/series/teste/teste123/$next.mkv", url())
        }
        // Destroying the controller ends the activity and its player so it does not keep playing
        // into later tests.
        c.pause().stop().destroy()
    }

    @Test fun details_expiredAccount_keepsInfoAndSaysWhy() {
        // Signs in with a second account, for which the expected episodes error below is HTTP 401.
        AppRun.signIn("vencido", "vencido123")
        val d = details()
        // The toast text is also the failure message, so a wrong error shows what was said.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("Erro ao buscar episódios: HTTP 401"))
        // The series info comes from the intent extra, so it stays on screen though the episode
        // request failed.
        assertTrue("Cidade Sombria" in AppRun.visibleText(d.requireActivity()))
        assertEquals(0, d.rvEpisodios.childCount)
    }

    @Test fun menu_channelsMoviesSearchSeriesBackAndExit() {
        // Busca before the first load ends cuts that load off with the view; Back loads it again.
        // The IO threads are held busy so that the load cannot end first.
        val hold = CountDownLatch(1)
        // Dispatchers.IO runs at most 64 threads or one per processor, whichever is more, so this
        // many blocked jobs fill it and the catalogue's first load cannot run before the latch
        // opens.
        repeat(maxOf(64, Runtime.getRuntime().availableProcessors())) { GlobalScope.launch(Dispatchers.IO) { hold.await() } }
        val a = Robolectric.buildActivity(SeriesActivity::class.java, Intent(ctx, SeriesActivity::class.java)).setup().get()
        val f = a.supportFragmentManager.findFragmentById(R.id.fragmentContainerView) as SeriesFragment
        f.requireView().findViewById<View>(R.id.menuBusca).performClick()
        // Runs the fragment change now, so the catalogue's view is gone before its load is let go.
        a.supportFragmentManager.executePendingTransactions()
        hold.countDown()
        // Back shows the catalogue again, which must load anew since its first load was cut off.
        a.onBackPressedDispatcher.onBackPressed()
        assertTrue(AppRun.until(15_000) { f.seriesAdapter.itemCount > 0 })
        AppRun.pump(200)
        fun shown() = a.supportFragmentManager.findFragmentById(R.id.fragmentContainerView)!!
        fun menu(id: Int) {
            shown().requireView().findViewById<View>(id).performClick()
            AppRun.pump(300)
        }
        // A category is chosen first so back() can check it survives leaving and returning.
        click(f.requireView().findViewById(R.id.seriesCategoriesRecycler), R.id.item_label, "Séries | Infantil")
        menu(R.id.menuCanais)
        // Canais and Filmes start other activities instead of swapping the fragment.
        assertEquals(CanaisActivity::class.java.name, AppRun.nextStarted()!!.component!!.className)
        menu(R.id.menuFilmes)
        assertEquals(FilmesActivity::class.java.name, AppRun.nextStarted()!!.component!!.className)
        // Back from the search or from a new series list: every category again, the chosen one's series in the grid
        fun back() {
            a.onBackPressedDispatcher.onBackPressed()
            AppRun.pump(300)
            assertTrue(shown() === f)
            // Eight categories, the same count the catalogue test lists.
            assertEquals(8, names(f.requireView().findViewById(R.id.seriesCategoriesRecycler), R.id.item_label).size)
            assertEquals(listOf("Turma do Parque"), names(f.requireView().findViewById(R.id.seriesRecycler), R.id.series_title))
        }
        menu(R.id.menuBusca)
        assertTrue(shown() is GlobalSearchFragment)
        back()
        menu(R.id.menuSeries)
        val again = shown() as SeriesFragment
        // The Series menu builds a new SeriesFragment, which loads all four series; Back then
        // returns to the first one with its chosen category.
        assertTrue(again !== f)
        assertTrue(AppRun.until(10_000) { again.seriesAdapter.itemCount == 4 })
        back()

        menu(R.id.menuSair)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnCancelar).performClick()
        // Cancelling the exit dialog closes it and keeps the activity running.
        assertTrue(!ShadowDialog.getLatestDialog().isShowing && !a.isFinishing)
        menu(R.id.menuSair)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnSair).performClick()
        assertTrue(a.isFinishing)
    }

    @Test fun player_playsSavesProgressAndCatalogueShowsIt() {
        details().rvEpisodios.getChildAt(0).performClick()
        val intent = AppRun.nextStarted()!!
        var c = Robolectric.buildActivity(VideoPlayerActivity::class.java, intent).setup()
        val url = c.get().player!!.currentMediaItem!!.localConfiguration!!.uri.toString()
        assertEquals("${AppRun.iptvUrl}/series/teste/teste123/30001.mp4", url)
        // Waits until playback is past 3 s, so a saved position above 3,000 ms shows the position
        // really advanced.
        assertTrue(AppRun.until(20_000) { c.get().player!!.isPlaying && c.get().player!!.currentPosition > 3000 })
        // Stopping the player activity is what saves the position checked below.
        c.pause().stop()

        val resume = ctx.getSharedPreferences("series_resume", 0)
        val pos = resume.getLong("ep_30001", 0)
        // The saved duration is 60,000 ms for this episode.
        assertEquals(60_000L, resume.getLong("dur_ep_30001", 0))
        assertTrue("$pos", pos > 3000)
        val cont = ctx.getSharedPreferences("series_continue", 0)
        // The continue record sits under "s_" plus the series id as JSON with the episode id,
        // series name and the same position; "order" is a JSON array of series ids.
        val rec = org.json.JSONObject(cont.getString("s_2001", "{}")!!)
        assertEquals(listOf("30001", "Cidade Sombria", pos.toString()),
            listOf(rec.getString("episodeId"), rec.getString("seriesName"), rec.getLong("positionMs").toString()))
        assertEquals("[\"2001\"]", cont.getString("order", ""))

        // the episode starts again where it stopped
        c = Robolectric.buildActivity(VideoPlayerActivity::class.java, intent).setup()
        // The reopened player starts at or after the saved position.
        assertTrue(c.get().player!!.currentPosition >= pos)
        c.pause().stop().destroy()

        val f = catalogue()
        val grid = f.requireView().findViewById<RecyclerView>(R.id.seriesRecycler)
        val bar = grid.getChildAt(names(grid, R.id.series_title).indexOf("Cidade Sombria")).findViewById<ProgressBar>(R.id.series_progress)
        assertEquals(View.VISIBLE, bar.visibility)
        // The card bar is a whole percent of 60,000 ms, so a saved 4,500 ms gives 7.
        assertEquals((pos * 100 / 60_000).toInt(), bar.progress)
        // The saved record puts the series in "Continue Assistindo".
        click(f.requireView().findViewById(R.id.seriesCategoriesRecycler), R.id.item_label, "Continue Assistindo")
        assertEquals(listOf("Cidade Sombria"), names(grid, R.id.series_title))
    }
}
