/*
 * Checks the home screen's list refresh against the panel, with the maker's theme data changed to
 * theme 3 so that MainActivity builds two poster rows, movies on top and series below.
 * staleSession() saves an older session, home() starts the screen and waits for the series row,
 * and refresh() presses the download button and waits for its dialog to be cleared. The tests
 * cover a good refresh that saves every list, a restart that restores the saved session while the
 * panel is stopped, and the outcomes for a wrong password, a blocked account and an empty
 * password.
 */
package app.tasks2

import android.content.Context
import android.content.Intent
import app.parental.AppGlobals
import app.parental.SessionStore
import com.example.unitv.AppRun
import com.example.unitv.activities.MainActivity
import com.example.unitv.models.Series
import com.example.unitv.models.UserInfo
import com.example.unitv.models.VodStream
import com.google.gson.JsonParser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import standin.MakerServer
import standin.XtreamPanelServer
import java.io.File

/** The home screen's list refresh (UserDataLoader) and its saved session, against the Xtream stand-in. */
@RunWith(RobolectricTestRunner::class)
class UserDataLoaderTest {
    private val ctx get() = RuntimeEnvironment.getApplication()
    /**
     * Server for the changed maker data, kept so restore can stop it.
     */
    private var maker: com.sun.net.httpserver.HttpServer? = null
    /**
     * The maker property from before the test, put back in restore.
     */
    private var oldMaker: String? = null
    /**
     * The top row shows five movies although six are saved after a refresh.
     */
    private val panelMovies = listOf("Missão Final", "Operação Guerra", "Risos em Família", "Filme Adulto XXX", "Aventura na Floresta")
    /**
     * The bottom row shows two series although three are saved.
     */
    private val panelSeries = listOf("Agentes da Guerra", "Cidade Sombria")

    /** The maker's theme endpoint answers theme 3, the home layout with the two poster rows. */
    @Before fun v3Home() {
        // Only theme_id changes; the rest of the maker data stays as in the file, written to a
        // temp file that is deleted when the JVM exits.
        val data = JsonParser.parseString(File("stubs/standin/maker/maker.json").readText()).asJsonObject
        data.addProperty("theme_id", "3")
        val f = File.createTempFile("maker", ".json").apply { writeText(data.toString()); deleteOnExit() }
        // Port 0 lets the system choose a free port, which is then read back for the property.
        maker = MakerServer.start(0, f.toPath())
        oldMaker = System.getProperty("unitv.maker")
        System.setProperty("unitv.maker", "http://127.0.0.1:${maker!!.address.port}")
        AppRun.startProviders()
        AppRun.signIn()
    }

    @After fun restore() {
        maker?.stop(0)
        // System.setProperty does not accept null, so a property that was unset before is cleared
        // instead.
        if (oldMaker != null) System.setProperty("unitv.maker", oldMaker!!) else System.clearProperty("unitv.maker")
    }

    private fun prefs() = ctx.getSharedPreferences("UnitVPrefs", Context.MODE_PRIVATE)

    /** A session saved earlier: one recent movie the panel no longer lists, no series. */
    private fun staleSession() {
        // Expiry is one day ahead in epoch seconds, so the saved account counts as active.
        SessionStore.saveUserInfo(ctx, UserInfo("teste", "Active", System.currentTimeMillis() / 1000 + 86_400))
        SessionStore.saveLiveCategories(ctx, emptyList())
        SessionStore.saveLiveStreams(ctx, emptyList())
        // added is now in epoch seconds, which puts "Filme Antigo" in the top row before any
        // refresh.
        SessionStore.saveVodStreams(ctx, listOf(VodStream("Filme Antigo", 9001, added = "${System.currentTimeMillis() / 1000}")))
    }

    private fun home(): MainActivity {
        val a = Robolectric.buildActivity(MainActivity::class.java, Intent(ctx, MainActivity::class.java)).setup().get()
        // Waits up to 20 s for the series row's adapter; the top row is read right after this and
        // is expected to exist by then too.
        assertTrue(AppRun.until(20_000) { a.vodAdapterV3Bottom != null })
        return a
    }

    /**
     * The casts expect movies in the top row and series in the bottom row; an item of another type
     * throws ClassCastException.
     */
    private fun top(a: MainActivity) = a.vodAdapterV3Top!!.items.map { (it as VodStream).name }
    private fun bottom(a: MainActivity) = a.vodAdapterV3Bottom!!.items.map { (it as Series).name }

    /** Presses the refresh button of the home screen and waits for its "updating" dialog to close. */
    private fun refresh(a: MainActivity) {
        // The dialog has to be showing right after the click; the screen sets profileDialog to
        // null when the refresh ends, which is what the poll waits for.
        a.layoutV3!!.tokenDownload.performClick()
        assertTrue(a.profileDialog!!.isShowing)
        assertTrue(AppRun.until(20_000) { a.profileDialog == null })
        AppRun.pump(200)
    }

    @Test fun refreshFromHomeStoresTheSessionAndFillsTheRows() {
        staleSession()
        val a = home()
        assertEquals(listOf("Filme Antigo"), top(a))
        refresh(a)
        assertEquals("Lista atualizada!", ShadowToast.getTextOfLatestToast())
        // The refresh rebuilds the top row from the panel, and "Filme Antigo", which the panel
        // does not list, is gone.
        assertEquals(panelMovies, top(a))
        assertEquals(panelSeries, bottom(a))
        assertEquals("teste", SessionStore.loadUser(ctx)!!.username)
        assertEquals(5, SessionStore.loadLiveCategories(ctx)!!.size)
        assertEquals(12, SessionStore.loadLiveStreams(ctx)!!.size)
        assertEquals(5, SessionStore.loadVodCategories(ctx)!!.size)
        assertEquals(6, SessionStore.loadVodStreams(ctx)!!.size)
        assertEquals(listOf("Séries | Drama", "Séries | Infantil", "Netflix | Guerra"), SessionStore.loadSeriesCategories(ctx)!!.map { it.categoryName })
        assertEquals(3, SessionStore.loadSeries(ctx)!!.size)
    }

    @Test fun restartedHomeRestoresTheSavedSessionWithThePanelStopped() {
        // A panel server on a port of its own, so it can be stopped without touching the one the
        // other tests use.
        val panel = XtreamPanelServer.start(0, "stubs/standin/xtream-data.json")
        prefs().edit().putString("baseUrl", "http://127.0.0.1:${panel.address.port}").commit()
        val first = Robolectric.buildActivity(MainActivity::class.java, Intent(ctx, MainActivity::class.java)).setup()
        // Waits until series arrive from this panel, at which point the session has been saved.
        assertTrue(AppRun.until(20_000) { first.get().vodAdapterV3Bottom?.items?.isNotEmpty() == true })
        panel.stop(0)
        // The first activity is taken down completely before the second one starts.
        first.pause().stop().destroy()
        AppRun.signIn() // a new process: empty lists in memory
        // baseUrl is written again after signIn and points at the stopped panel, so everything the
        // new home shows has to come from storage.
        prefs().edit().putString("baseUrl", "http://127.0.0.1:${panel.address.port}").commit()
        val a = home()
        assertEquals(panelMovies, top(a))
        assertEquals(panelSeries, bottom(a))
        assertEquals(12, AppGlobals.liveStreams.size)
        assertEquals(3, AppGlobals.seriesCategories.size)
        // Some visible text has the form of a date, two digits, two digits and four digits, taken
        // from the restored session.
        assertTrue(AppRun.visibleText(a).any { it.matches(Regex("\\d\\d/\\d\\d/\\d{4}")) })
    }

    /** The panel refuses a wrong password (HTTP 401): the refresh stops quietly and the saved session stays. */
    @Test fun wrongPasswordRefreshKeepsTheSavedSession() {
        staleSession()
        // Only the password changes; username and base URL stay as signIn left them.
        prefs().edit().putString("password", "errada").commit()
        val a = home()
        refresh(a)
        // No toast at all: this refusal ends without any message.
        assertEquals(null, ShadowToast.getTextOfLatestToast())
        assertEquals(listOf("Filme Antigo"), top(a))
        assertEquals(listOf("Filme Antigo"), SessionStore.loadVodStreams(ctx)!!.map { it.name })
        // staleSession saved no series, and the failed refresh did not save any either.
        assertEquals(null, SessionStore.loadSeries(ctx))
    }

    /** A blocked account ("User blocked", not JSON) gives the connection error; no saved login gives its own toast. */
    @Test fun refusedAccountAndMissingLoginShowTheirMessages() {
        staleSession()
        // The blocked account gets a reply that is not JSON, and that ends in the connection error
        // toast.
        prefs().edit().putString("username", "bloqueado").putString("password", "bloqueado123").commit()
        val a = home()
        refresh(a)
        assertEquals("Erro de conexão.", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf("Filme Antigo"), top(a))
        // An empty password counts as no saved login and gets its own message.
        prefs().edit().putString("password", "").commit()
        refresh(a)
        assertEquals("Dados de login não encontrados.", ShadowToast.getTextOfLatestToast())
        // After both failures the saved movies are still the old session's.
        assertEquals(listOf("Filme Antigo"), SessionStore.loadVodStreams(ctx)!!.map { it.name })
    }
}
