/*
 * Robolectric tests of MainActivity, the home screen, whose layout (V1, V2 or V3) and colours come
 * from the maker data and whose rows come from the signed-in session. maker(edit) copies
 * stubs/standin/maker to a temp dir, applies edit to its maker.json, serves the copy with
 * MakerServer on a free port and points the "unitv.maker" system property at it. tearDown stops
 * that server, points the property back at AppRun.maker and deletes the copies. setUp signs in and
 * zeroes ThemeManager's colours before each test, and home() starts the activity and waits until a
 * layout and AppGlobals.user are present.
 */
package com.example.unitv.activities

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import app.parental.AppGlobals
import app.parental.ThemeManager
import com.example.unitv.AppRun
import com.example.unitv.R
import com.example.unitv.models.Series
import com.example.unitv.models.VodStream
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import standin.MakerServer
import java.io.File
import java.nio.file.Files
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private var own: com.sun.net.httpserver.HttpServer? = null
    private val dirs = mutableListOf<File>()

    /** Points the maker's addresses at a stand-in serving a copy of its data (and images), changed by [edit]. */
    private fun maker(edit: JsonObject.() -> Unit) {
        // Only one extra server runs at a time; each call starts a fresh one on a new port.
        own?.stop(0)
        val dir = Files.createTempDirectory("maker").toFile().also { File("stubs/standin/maker").copyRecursively(it, true); dirs += it }
        val f = File(dir, "maker.json")
        // The file is parsed, changed in place by edit and written back before the server reads
        // it; for example, addProperty("theme_id", "2") makes the next home() take the V2 layout.
        f.writeText(JsonParser.parseString(f.readText()).asJsonObject.apply(edit).toString())
        own = MakerServer.start(0, f.toPath())
        System.setProperty("unitv.maker", "http://127.0.0.1:${own!!.address.port}")
    }

    private fun defaultMaker() = System.setProperty("unitv.maker", "http://127.0.0.1:${AppRun.maker.address.port}")

    @Before fun setUp() {
        defaultMaker()
        AppRun.startProviders()
        AppRun.signIn()
        // Zeroed so that a colour assertion can only pass once the maker's colours were applied in
        // this test.
        ThemeManager.startColor = 0; ThemeManager.endColor = 0
    }

    @After fun tearDown() {
        own?.stop(0)
        defaultMaker()
        dirs.forEach { it.deleteRecursively() }
    }

    /** Starts the home screen as the app does and waits for its layout and the session's lists. */
    private fun home(): MainActivity {
        val a = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Waits up to 30 s; V1 is detected through layoutV1, while V2 and V3 are detected through
        // their flags.
        val up = AppRun.until(30_000) { (a.layoutV1 != null || a.isV2 || a.isV3) && AppGlobals.user != null }
        // On timeout the message shows which layout flags are set, the user and the latest toast.
        assertTrue("layout ${a.layoutV1 != null}/${a.isV2}/${a.isV3}, ${AppGlobals.user}, ${ShadowToast.getTextOfLatestToast()}", up)
        AppRun.pump(300)
        return a
    }

    /**
     * The theme id saved in UserPrefs, or -1 when none has been saved.
     */
    private val themeId get() = app.getSharedPreferences("UserPrefs", Context.MODE_PRIVATE).getInt("current_theme_id", -1)

    @Test fun layoutFollowsTheMakersThemeAndNoAnswerKeepsTheSavedOne() {
        var a = home()
        assertTrue(a.layoutV1 != null && !a.isV2 && !a.isV3)
        // The view with this id is a LogoView in the V1 layout.
        assertTrue(a.findViewById<View>(2131362242) is LogoView)
        maker { addProperty("theme_id", "2") }
        a = home()
        // Each later home() starts a new activity, which reads the edited maker data; the old
        // layout's field stays null.
        assertTrue(a.isV2 && a.layoutV1 == null && a.findViewById<View>(a.layoutV2!!.rvRecentes.id) != null)
        assertEquals(2, themeId)
        maker { addProperty("theme_id", "3") }
        a = home()
        assertTrue(a.isV3 && a.layoutV2 == null && a.findViewById<View>(a.layoutV3!!.rvTop.id) != null)
        assertEquals(3, themeId)
        maker { remove("theme_id") } // the endpoint answers 404
        a = home()
        assertTrue(a.isV3)
        // With no answer the saved id 3 is kept, and the V3 layout is used again.
        assertEquals(3, themeId)
    }

    /**
     * A null list maps to an empty one; any item that is not a VodStream is cast to Series.
     */
    private fun names(l: List<Any>?) = l.orEmpty().map { (it as? VodStream)?.name ?: (it as Series).name }

    @Test fun rowsShowTheSessionsRecentTitlesNewestFirst() {
        val recent = listOf("Missão Final", "Operação Guerra", "Risos em Família", "Filme Adulto XXX", "Aventura na Floresta")
        maker { addProperty("theme_id", "2") }
        val v2 = home()
        // The five recent titles are bound once the row has five children.
        assertTrue(AppRun.until(10_000) { v2.layoutV2!!.rvRecentes.childCount == 5 })
        assertEquals(recent, names(v2.vodAdapterV2?.items)) // "Clássico de Ação" (400 days old) stays out
        maker { addProperty("theme_id", "3") }
        val v3 = home()
        assertTrue(AppRun.until(10_000) { v3.layoutV3!!.rvBottom!!.childCount == 2 })
        assertEquals(recent, names(v3.vodAdapterV3Top?.items))
        assertEquals(listOf("Agentes da Guerra", "Cidade Sombria"), names(v3.vodAdapterV3Bottom?.items)) // 2002: 120 days
    }

    /**
     * Returns the focusable child of the item bound at adapter position i; the !! fails if that
     * position has no view holder yet.
     */
    private fun poster(rv: RecyclerView, i: Int): View =
        (rv.findViewHolderForAdapterPosition(i)!!.itemView as ViewGroup).let { g ->
            (0 until g.childCount).map { g.getChildAt(it) }.first { it.isFocusable }
        }

    @Test fun v3PanelShowsTheFocusedPosterAndALateSynopsisKeepsTheSeriesPlot() {
        maker { addProperty("theme_id", "3") }
        val a = home()
        val v = a.layoutV3!!
        assertTrue(AppRun.until(10_000) { v.rvTop.childCount == 5 && v.rvBottom!!.childCount == 2 })
        // Focusing a poster fills the V3 panel with that title's details.
        poster(v.rvTop, 1).requestFocus()
        assertEquals("Operação Guerra", v.tvTitle.text.toString())
        assertTrue(v.tvMeta.text.startsWith("★ 7.9   •   Adicionado: "))
        // The synopsis comes later than the title and meta lines, so the test waits for it.
        assertTrue(AppRun.until(10_000) { v.tvSynopsis.text == "Um pelotão isolado atrás das linhas inimigas." })
        assertEquals(2131231166, shadowOf(v.ivBackdrop.drawable).createdFromResId) // no poster: the placeholder
        // Focus passes through a second movie before the series, and 2 s of looper time lets that
        // movie's late synopsis arrive; the panel must still show the series' plot and cast.
        poster(v.rvTop, 2).requestFocus()
        poster(v.rvBottom!!, 1).requestFocus()
        AppRun.pump(2_000)
        assertEquals("Cidade Sombria", v.tvTitle.text.toString())
        assertTrue(v.tvMeta.text.startsWith("★ 8.3   •   Drama, Suspense   •   Adicionado: "))
        assertEquals("Uma detetive investiga desaparecimentos em uma cidade portuária.", v.tvSynopsis.text.toString())
        assertEquals("Nina Barros, Otávio Sá", v.tvCast.text.toString())
    }

    /** What the last press opened (screen or dialog); a dialog is closed again. */
    private fun opened(a: MainActivity): String? {
        // A started activity is reported by its simple class name without "Activity"; for example,
        // SettingsActivity gives "Settings".
        AppRun.nextStarted()?.let { return it.component!!.className.substringAfterLast('.').removeSuffix("Activity") }
        // A shown dialog is dismissed and named by its type or by which view it holds.
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let { d ->
            d.dismiss()
            return when {
                d is AlertDialog -> "dns"
                d.findViewById<View>(2131361913) != null -> "sair"
                d.findViewById<View>(2131362494) != null -> "streamings"
                else -> "atualizar"
            }
        }
        // The fragment is checked last, after 300 ms of looper time, since a DialogFragment's show
        // is committed later; null means nothing opened.
        AppRun.pump(300)
        val f = a.supportFragmentManager.findFragmentByTag("ProfileInfoDialog") as? DialogFragment ?: return null
        f.dismiss(); AppRun.pump(100)
        return "perfil"
    }

    /**
     * One OK key press, dispatched after the view takes focus.
     */
    private val ok = KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER)

    /** Each view opens what it names by click and, where the name ends in "+", by the OK key too. */
    private fun walk(a: MainActivity, vararg items: Pair<View?, String>) {
        for ((v, what) in items) {
            // The "+" marker is stripped before comparing; opened also closes any dialog, so the
            // next view starts from the home screen.
            v!!.performClick(); assertEquals(what.trimEnd('+'), opened(a))
            if (what.endsWith("+")) { v.requestFocus(); a.dispatchKeyEvent(ok); assertEquals(what.trimEnd('+'), opened(a)) }
        }
    }

    @Test fun menusOpenTheirScreensAndDialogsByClickAndOkKey() {
        val a = home()
        val v1 = a.layoutV1!!
        walk(a, v1.novaLista to "Settings+", v1.tokenDownload to "dns", v1.movie to "atualizar",
            v1.serie to "ChangePlaylist", v1.live to "Search", v1.lancamentos to "streamings+",
            v1.ajustes to "sair+", v1.root.findViewById<View>(2131362210) to "perfil+", v1.movieLive to "Canais",
            v1.tokens to "Filmes", v1.meucanal1 to "Series", v1.meucanal2 to "Kids", v1.sair to "CanaisJogos")
        // The search key opens Search without any view being pressed, and so does Ctrl+F below.
        a.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SEARCH))
        assertEquals("Search", opened(a))
        // The long constructor (down time, event time, action, code, repeat, meta state) is needed
        // to set META_CTRL_ON.
        a.dispatchKeyEvent(KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_F, 0, KeyEvent.META_CTRL_ON))
        assertEquals("Search", opened(a))
        maker { addProperty("theme_id", "2") }
        val b = home()
        val v2 = b.layoutV2!!
        walk(b, v2.novaLista to "dns+", v2.ivPesquisa to "Search+", v2.ivAjustes to "Settings+",
            v2.sair to "atualizar", v2.menu to "sair+", v2.tokens to "ChangePlaylist+", v2.streamings to "perfil+",
            v2.live to "Canais", v2.movie to "Filmes", v2.serie to "Series", v2.lancamentos to "CanaisJogos")
        maker { addProperty("theme_id", "3") }
        val c = home()
        val v3 = c.layoutV3!!
        walk(c, v3.menu to "Settings+", v3.tokens to "dns", v3.tokenDownload to "atualizar",
            v3.ajustes to "ChangePlaylist", v3.novaLista to "Search", v3.streamings to "streamings",
            v3.pesquisa to "sair+", v3.ivPerfil to "perfil+", v3.home to "Canais", v3.movie to "Filmes",
            v3.serie to "Series", v3.live to "Kids", v3.lancamentos to "CanaisJogos")
    }

    private fun latest(): Dialog = ShadowDialog.getLatestDialog()

    @Test fun menuDialogsRefreshExitHubsDnsAndProfileDoTheirWork() {
        maker { addProperty("theme_id", "3") }
        val a = home()
        val v = a.layoutV3!!
        // refresh: the "Atualizando lista…" dialog stays until the loader ends
        v.tokenDownload.performClick()
        // The refresh dialog is checked while it is still showing, then it must close on its own
        // within 20 s.
        val updating = latest()
        assertTrue(updating.isShowing && updating.findViewById<TextView>(R.id.updating_list_text).text == "Atualizando lista…")
        assertTrue(AppRun.until(20_000) { !updating.isShowing })
        assertEquals("Lista atualizada!", ShadowToast.getTextOfLatestToast())
        // The refresh leaves no profile dialog open.
        assertNull(a.profileDialog)
        // the six hub tiles
        listOf("Disney", "Globoplay", "Netflix", "Paramount", "PrimeVideo", "Star").forEachIndexed { i, hub ->
            v.streamings.performClick(); AppRun.pump(400)
            val d = latest()
            val grid = d.findViewById<RecyclerView>(2131362494)
            assertEquals(6, grid.childCount)
            grid.findViewHolderForAdapterPosition(i)!!.itemView.performClick()
            assertEquals(hub + "Activity", AppRun.nextStarted()!!.component!!.className.substringAfterLast('.'))
            assertTrue(!d.isShowing)
        }
        // DNS: "none" with nothing running stops nothing; a server starts DnsService, "none" stops it
        val prefs = a.getSharedPreferences("UnitVPrefs", Context.MODE_PRIVATE)
        val sh = shadowOf(app)
        // pick opens the DNS list and clicks item i; item 0 is "none", and item 1 is the server
        // whose address is 8.8.8.8.
        fun pick(i: Int) { v.tokens.performClick(); AppRun.pump(200); (latest() as AlertDialog).listView.performItemClick(null, i, i.toLong()); AppRun.pump(200) }
        pick(0)
        assertNull(sh.nextStoppedService)
        pick(1) // VPN consent asked first (request 1001), granted
        val consent = shadowOf(a).nextStartedActivityForResult
        assertEquals(1001, consent.requestCode)
        // Returning RESULT_OK for the consent request lets the activity start DnsService with the
        // chosen address.
        shadowOf(a).receiveResult(consent.intent, android.app.Activity.RESULT_OK, null)
        val started = sh.nextStartedService
        assertEquals(services.DnsService::class.java.name, started.component!!.className)
        assertEquals("8.8.8.8", started.getStringExtra("DNS"))
        assertEquals("8.8.8.8", prefs.getString("selected_dns", null))
        pick(0)
        assertEquals(services.DnsService::class.java.name, sh.nextStoppedService.component!!.className)
        assertEquals("VPN desativada.", ShadowToast.getTextOfLatestToast())
        assertEquals("none", prefs.getString("selected_dns", null))
        // profile shows the session's user
        v.ivPerfil.performClick(); AppRun.pump(300)
        val profile = a.supportFragmentManager.findFragmentByTag("ProfileInfoDialog") as DialogFragment
        // The profile dialog is found by its fragment tag and shows the signed-in user "teste".
        assertEquals("Usuário: teste", profile.requireView().findViewById<TextView>(R.id.tv_profile_user).text)
        // exit: no stays, yes leaves
        v.pesquisa.performClick(); AppRun.pump(300)
        latest().findViewById<View>(2131361908).performClick()
        assertTrue(!latest().isShowing && !a.isFinishing)
        v.pesquisa.performClick(); AppRun.pump(300)
        latest().findViewById<View>(2131361913).performClick()
        assertTrue(a.isFinishing)
    }

    @Test fun expiryThemeColoursLogoAndBackgroundComeFromSessionAndMaker() {
        maker { getAsJsonObject("colors").apply { addProperty("START_COLOR_XML", "#112233"); addProperty("END_COLOR_XML", "#445566") } }
        val a = home()
        val v1 = a.layoutV1!!
        // exp_date is in seconds; multiplying by 1000 gives the milliseconds that date() formats.
        val exp = AppGlobals.user!!.exp_date!! * 1000L
        assertEquals(date(exp), v1.tvExpiry.text.toString())
        assertTrue(exp > System.currentTimeMillis() + 300 * 86_400_000L) // teste's account runs for a year
        // "#112233" is applied with full alpha, as 0xff112233; the colours arrive after start-up,
        // so the test waits for them.
        assertTrue(AppRun.until(10_000) { ThemeManager.startColor == 0xff112233.toInt() })
        assertEquals(0xff445566.toInt(), ThemeManager.endColor)
        // The start colour is also saved to UserPrefs as "cores_start".
        assertEquals(0xff112233.toInt(), app.getSharedPreferences("UserPrefs", Context.MODE_PRIVATE).getInt("cores_start", 0))
        assertTrue(AppRun.until(10_000) { tileColours(v1.movie) == listOf(0xff112233.toInt(), 0xff445566.toInt()) })
        val logo = a.findViewById<LogoView>(2131362242)
        val bg = a.findViewById<BackgroundView>(2131362153)
        assertTrue(AppRun.until(10_000) { logo.drawable != null && bg.drawable != null })
        // The logo keeps the served image's size, 256 by 96.
        assertEquals(256, logo.drawable.intrinsicWidth)
        assertEquals(96, logo.drawable.intrinsicHeight)
    }

    /**
     * Day/month/year in Brazilian Portuguese, the format tvExpiry is compared against.
     */
    private fun date(ms: Long) = SimpleDateFormat("dd/MM/yyyy", Locale("pt", "BR")).format(Date(ms))
    /**
     * The gradient colours of the tile background's current state, or null when its background is
     * not a StateListDrawable over a GradientDrawable.
     */
    private fun tileColours(v: View) = ((v.background as? StateListDrawable)?.current as? GradientDrawable)?.colors?.toList()

    @Test fun expiredAccountBadColoursAndMissingBackgroundKeepTheirFallbacks() {
        // Signs in as the expired account, whose list holds no titles.
        AppRun.signIn("vencido", "vencido123")
        maker { getAsJsonObject("colors").addProperty("END_COLOR_XML", "azulado") }
        // Committed before home(), so the background lookup uses it.
        app.getSharedPreferences("UserPrefs", Context.MODE_PRIVATE).edit().putString("custom_id", "nada").commit()
        val a = home()
        val exp = AppGlobals.user!!.exp_date!! * 1000L
        assertTrue(exp < System.currentTimeMillis())
        assertEquals(date(exp), a.layoutV1!!.tvExpiry.text.toString())
        // The refresh still ends with "Lista atualizada!" even though the list is empty, and it
        // also warns that there is no content.
        assertTrue(AppRun.until(10_000) { ShadowToast.getTextOfLatestToast() == "Lista atualizada!" })
        assertTrue(ShadowToast.showedToast("Nenhum conteúdo na lista.") && AppGlobals.vodStreams.isEmpty())
        val bg = a.findViewById<BackgroundView>(2131362153)
        assertTrue(AppRun.until(10_000) { bg.drawable != null }) // bg/nada.jpg is missing: the default background
        assertEquals(0, ThemeManager.startColor) // one bad colour: none of the theme is taken
        assertTrue(!app.getSharedPreferences("UserPrefs", Context.MODE_PRIVATE).contains("cores_start"))
        // No tile gradient is built without theme colours.
        assertNull(tileColours(a.layoutV1!!.movie))
    }
}
