/*
 * Drives the movie screen, FilmesActivity, under Robolectric with the panel's movie categories and
 * movies saved to storage but not put in memory, so the screen has to read them back itself.
 * open() builds the activity and polls until six movies are laid out. rows() reads the visible
 * labels of either list, and pick() clicks a category by its visible position, lets the looper run
 * and returns the movie grid. The tests cover category filtering, the recent list, search over all
 * movies, category sorting, favourites read from preferences, the PIN on the adult category, and
 * where the navigation buttons and Back lead.
 */
package app.search

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.parental.SessionStore
import com.example.unitv.AppRun
import com.example.unitv.R
import com.example.unitv.activities.FilmeDetalhesActivity
import com.example.unitv.activities.FilmesActivity
import com.example.unitv.activities.MainActivity
import com.example.unitv.activities.SeriesActivity
import com.example.unitv.network.RetrofitClient
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class FilmesFragmentTest {
    /**
     * A getter, so every use asks Robolectric for the application of the test that is running now.
     */
    private val ctx get() = RuntimeEnvironment.getApplication()

    /** Behind the licence check, with the movie lists the program saves after a good login (memory empty). */
    @Before
    fun session() {
        // signIn runs before the saves, and the saves only write files, so the in-memory lists
        // stay as signIn leaves them.
        AppRun.signIn()
        val api = RetrofitClient.api
        // The Retrofit calls run inside runBlocking; body()!! stops the setup at once if the panel
        // answers without a body.
        runBlocking {
            SessionStore.saveVodCategories(ctx, api.getVodCategories("teste", "teste123").body()!!)
            SessionStore.saveVodStreams(ctx, api.getVodStreams("teste", "teste123").body()!!)
        }
    }

    /** The home menu's intent; waits until the grid shows all six movies. */
    private fun open(): Activity {
        val act = Robolectric.buildActivity(FilmesActivity::class.java, Intent(ctx, FilmesActivity::class.java)).setup().get()
        assertTrue(AppRun.until(15_000) { rows(act, R.id.streamRecycler).size == 6 })
        return act
    }

    private fun rows(act: Activity, list: Int): List<String> {
        val rv = act.findViewById<RecyclerView>(list)
        // Movie cells keep their title in vod_name and category cells in item_label. Only cells
        // that are laid out count, so a row scrolled off screen is not in the result.
        return (0 until rv.childCount).map { (rv.getChildAt(it).findViewById<TextView>(if (list == R.id.streamRecycler) R.id.vod_name else R.id.item_label)).text.toString() }
    }

    private fun pick(act: Activity, label: String): List<String> {
        val rv = act.findViewById<RecyclerView>(R.id.categoryRecycler)
        // indexOf gives the label's place among the laid-out cells. A label that is not shown
        // gives -1, getChildAt then returns null and the click throws, which fails the test.
        rv.getChildAt(rows(act, R.id.categoryRecycler).indexOf(label)).performClick()
        // 300 ms of looper time lets the click's filtering and the adapter update finish before
        // the grid is read.
        AppRun.pump(300)
        return rows(act, R.id.streamRecycler)
    }

    @Test
    fun catalogueFiltersByCategorySearchesAndSorts() {
        val act = open()
        assertEquals(listOf("Todos os Filmes", "Favoritos", "Continuar Assistindo", "Recentes Lancados", "Filmes | Ação",
            "Filmes | Comédia", "Filmes | Infantil", "Adultos XXX", "Netflix | Guerra"), rows(act, R.id.categoryRecycler))
        assertEquals(listOf("Missão Final", "Clássico de Ação"), pick(act, "Filmes | Ação"))
        // last 30 days only (1006 is 400 days old), newest first
        assertEquals(listOf("Missão Final", "Operação Guerra", "Risos em Família", "Filme Adulto XXX", "Aventura na Floresta"),
            pick(act, "Recentes Lancados"))
        assertEquals(emptyList<String>(), pick(act, "Continuar Assistindo"))
        assertEquals(6, pick(act, "Todos os Filmes").size)
        // the search runs over every movie, whatever the category
        pick(act, "Filmes | Comédia")
        // Upper case and spaces on both ends: the search has to trim and ignore case to find
        // "Operação Guerra". It finds it even though the Comédia category is selected.
        act.findViewById<EditText>(R.id.vodSearchInput).setText("  GUERRA ")
        AppRun.pump(300)
        assertEquals(listOf("Operação Guerra"), rows(act, R.id.streamRecycler))

        // After sorting, the first three entries keep their places and the rest go alphabetically.
        // "Adultos XXX" moves ahead of the "Filmes" entries and "Recentes Lancados" drops to the
        // end.
        act.findViewById<TextView>(R.id.sortButton).performClick()
        AppRun.pump(300)
        assertEquals(listOf("Todos os Filmes", "Favoritos", "Continuar Assistindo", "Adultos XXX", "Filmes | Ação",
            "Filmes | Comédia", "Filmes | Infantil", "Netflix | Guerra", "Recentes Lancados"), rows(act, R.id.categoryRecycler))
    }

    @Test
    fun favouritesListTheStoredIds() {
        val act = open()
        // Favourites start empty. The ids are then written straight to the preferences the
        // favourites store reads, and the next pick reads them again.
        assertEquals(emptyList<String>(), pick(act, "Favoritos"))
        ctx.getSharedPreferences("AppFavorites", Context.MODE_PRIVATE).edit()
            .putString("favoriteLive", "[\"1005\",\"1002\",\"2001\"]").commit()
        // 2001 matches no movie here and is left out. Operação Guerra (id 1005) comes second
        // although it is stored first, so the grid does not follow the stored order.
        assertEquals(listOf("Risos em Família", "Operação Guerra"), pick(act, "Favoritos"))
    }

    @Test
    fun adultCategoryOpensOnlyWithTheRightPin() {
        val act = open()
        // Comédia becomes the selected category, and the grid goes back to it when the PIN dialog
        // is cancelled.
        pick(act, "Filmes | Comédia")
        // Each try picks the adult category again, so a new PIN dialog opens every time, and the
        // dialog ShadowDialog shows last is the one just opened.
        fun tryPin(pin: String) {
            pick(act, "Adultos XXX")
            val dialog = ShadowDialog.getLatestDialog()
            assertTrue(dialog.isShowing)
            dialog.findViewById<EditText>(R.id.inputPin).setText(pin)
            dialog.findViewById<Button>(R.id.btnPinConfirm).performClick()
            AppRun.pump(200)
        }
        // A wrong PIN leaves the dialog open with its error text, which is checked next.
        tryPin("1234")
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("PIN incorreto.", dialog.findViewById<TextView>(R.id.textPinError).text.toString())
        dialog.findViewById<Button>(R.id.btnPinCancel).performClick()
        AppRun.pump(200)
        // Cancelling leaves the Comédia grid as it was, one movie.
        assertEquals(listOf("Risos em Família"), rows(act, R.id.streamRecycler))
        tryPin("0000")
        // With 0000 the dialog closes and the grid switches to the single adult movie.
        assertEquals(listOf("Filme Adulto XXX"), rows(act, R.id.streamRecycler))
    }

    @Test
    fun navButtonsAndBackGoWhereTheCodeSendsThem() {
        // Maps each navigation button id to the activity it should start; key 0 stands for a Back
        // press. The movies button nav_filmes and Back both lead to SeriesActivity.
        val targets = mapOf(R.id.nav_series to SeriesActivity::class.java, R.id.nav_ilive to MainActivity::class.java,
            R.id.nav_filmes to SeriesActivity::class.java, 0 to SeriesActivity::class.java)
        for ((button, target) in targets) {
            // A new screen for each entry, because each of these navigations finishes the
            // activity.
            val act = open()
            if (button == 0) (act as FilmesActivity).onBackPressedDispatcher.onBackPressed()
            else act.findViewById<TextView>(button).performClick()
            assertEquals(target.name, AppRun.nextStarted()!!.component!!.className)
            assertTrue(act.isFinishing)
        }
        val act = open()
        // nav_movies, unlike nav_filmes, keeps this screen open and only moves focus to the
        // category list.
        act.findViewById<TextView>(R.id.nav_movies).performClick()
        AppRun.pump(300)
        assertTrue(act.findViewById<RecyclerView>(R.id.categoryRecycler).hasFocus())
        act.findViewById<RecyclerView>(R.id.streamRecycler).getChildAt(5).performClick()
        val details = AppRun.nextStarted()!!
        assertEquals(FilmeDetalhesActivity::class.java.name, details.component!!.className)
        assertEquals(listOf("Clássico de Ação", 1006, "avi"), listOf(details.getStringExtra("extra_vod_name"),
            details.getIntExtra("extra_vod_id", 0), details.getStringExtra("extra_vod_ext")))
    }
}
