/*
 * Robolectric tests of PlayerActivity, the live-channel player, started as the channel screen
 * starts it: with an .m3u8 primary URL, a .ts fallback URL and a channel name. Its player is
 * ChannelNavHelper.sharedPlayer, which is kept across player screens. The tests cover the
 * HLS-to-.ts fallback, the position handed back on finish, the side list with favourites and a PIN
 * for adult channels, the quality overlay and its timed hiding, EPG lines with a late answer
 * ignored, and the error paths. session() runs liveSession(), calls ChannelNavHelper.release() and
 * initialises AppGlobals before each test.
 */
package com.example.unitv.activities

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import app.parental.AppGlobals
import app.util.ChannelNavHelper
import com.example.unitv.AppRun
import com.example.unitv.R

import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PlayerActivityTest {
    private val ctx get() = RuntimeEnvironment.getApplication()
    /**
     * For example, url(101, "m3u8") gives "<iptvUrl>/live/teste/teste123/101.m3u8".
     */
    private fun url(id: Int, ext: String) = "${AppRun.iptvUrl}/live/teste/teste123/$id.$ext"

    /** Behind the licence check, with the session's live lists loaded as the channel screen leaves them. */
    @Before fun session() {
        liveSession()
        ChannelNavHelper.release()
        AppGlobals.initialize(ctx)
    }

    /** Started as ChannelsFragment starts it for channel [id]. */
    private fun intent(id: Int, name: String) = Intent(ctx, PlayerActivity::class.java)
        .putExtra("extra_primary_url", url(id, "m3u8")).putExtra("extra_fallback_url", url(id, "ts"))
        .putExtra("extra_channel_name", name)
    private fun open(id: Int, name: String = "Globo SD"): PlayerActivity =
        Robolectric.buildActivity(PlayerActivity::class.java, intent(id, name)).setup().get()

    /**
     * The URI given to the player, or null when there is no player or no item.
     */
    private fun playing(a: PlayerActivity) = a.player?.currentMediaItem?.localConfiguration?.uri?.toString()
    /** The channel given to the player (its .m3u8, or the .ts once the fast-failing HLS stand-in fell back). */
    private fun channel(a: PlayerActivity) = playing(a)?.substringAfterLast('/')?.substringBefore('.')
    /**
     * Returns whether the activity handled the key, which is checked when LEFT is pressed with no
     * lists.
     */
    private fun key(a: Activity, code: Int) = a.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, code))
    /**
     * Advances the main looper's clock, so delayed tasks such as the overlay's hide can run.
     */
    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    @Test fun playsSharedPlayerFallsBackAndReturnsPosition() {
        val c = Robolectric.buildActivity(PlayerActivity::class.java, intent(101, "Globo SD")).setup()
        val a = c.get()
        // The activity does not create its own player; it uses the shared one.
        assertSame(ChannelNavHelper.sharedPlayer, a.player)
        assertEquals(url(101, "m3u8"), playing(a))
        assertEquals(View.VISIBLE, a.progressBar.visibility)
        // the stand-in HLS source cannot read the playlist: MAX_RETRIES replays, then the .ts fallback
        assertTrue(AppRun.until(20_000) { a.usingFallback })
        assertEquals(url(101, "ts"), playing(a))
        assertTrue(AppRun.until(15_000) { a.player!!.isPlaying && a.progressBar.visibility != View.VISIBLE })
        val pos = a.player!!.currentPosition
        a.finish()
        // finish() sets RESULT_OK with the current position in "extra_return_position".
        assertEquals(Activity.RESULT_OK, shadowOf(a).resultCode)
        // the playback thread moves the position on between the two reads
        val back = shadowOf(a).resultIntent.getLongExtra("extra_return_position", -1)
        assertTrue("$pos -> $back", back in pos..pos + 1000)
        // leaving the screen stops its channel; the next player screen takes the same player
        val shared = ChannelNavHelper.sharedPlayer!!
        // Destroying the screen stops its playback but keeps the shared player, so b gets the same
        // instance playing 102.
        c.pause().stop().destroy()
        assertFalse(shared.isPlaying)
        val b = open(102, "Globo HD")
        assertSame(shared, b.player)
        assertEquals(url(102, "m3u8"), playing(b))
    }

    @Test fun sideList() {
        // Favourites are a JSON array of stream ids; "102" is Globo HD, so "Favoritos" lists only
        // that channel.
        ctx.getSharedPreferences("AppFavorites", 0).edit().putString("favoriteLive", "[\"102\"]").commit()
        val a = open(101)
        key(a, KeyEvent.KEYCODE_DPAD_LEFT)
        assertEquals(View.VISIBLE, a.channelListOverlay.visibility)
        AppRun.pump(200)
        assertEquals(listOf("Favoritos", "Canais Abertos", "Esportes | Jogos", "Infantil", "Adultos XXX", "Notícias"),
            names(a.recyclerCategorias))
        clickRow(a.recyclerCategorias, "Canais Abertos")
        assertEquals(listOf("Globo SD", "Globo HD", "Globo FHD", "Record HD", "Band SD"), names(a.recyclerCanais))
        clickRow(a.recyclerCategorias, "Favoritos")
        assertEquals(listOf("Globo HD"), names(a.recyclerCanais))
        clickRow(a.recyclerCanais, "Globo HD")
        assertEquals("102", channel(a))
        // an adult channel plays only after the PIN
        clickRow(a.recyclerCategorias, "Adultos XXX")
        clickRow(a.recyclerCanais, "Canal Adulto XXX 1")
        // Picking the adult channel opens the PIN dialog without switching, so 102 keeps playing.
        assertEquals("102", channel(a))
        enterPin("0000")
        // The PIN "0000" is accepted, and channel 401 starts.
        assertEquals("401", channel(a))
    }

    @Test fun qualityOverlay() {
        val a = open(101)
        key(a, KeyEvent.KEYCODE_DPAD_CENTER)
        assertTrue(a.isInfoOverlayVisible())
        // The channel name is shown without its quality and upper-cased: "Globo SD" becomes
        // "GLOBO".
        assertEquals("GLOBO", a.txtInfoChannel.text.toString())
        // Globo has SD, HD and FHD channels, so all three icons show, with the playing SD one
        // focused.
        assertEquals(listOf(a.imgSd, a.imgHd, a.imgFhd), a.getVisibleQualityIcons())
        assertTrue(a.imgSd.isFocused)
        key(a, KeyEvent.KEYCODE_DPAD_RIGHT)
        // RIGHT moves focus to HD, and OK switches to channel 102, closing the overlay.
        key(a, KeyEvent.KEYCODE_DPAD_CENTER)
        assertEquals("Trocando para: Globo HD", ShadowToast.getTextOfLatestToast())
        assertEquals(url(102, "m3u8"), playing(a))
        assertFalse(a.isInfoOverlayVisible())
        // shown again later, it hides itself after HIDE_DELAY_MS
        idle(a.HIDE_DELAY_MS + 1000)
        key(a, KeyEvent.KEYCODE_DPAD_CENTER)
        // Reopened, the overlay focuses HD, the quality now playing.
        assertTrue(a.imgHd.isFocused)
        // The overlay is still shown 100 ms before HIDE_DELAY_MS and gone 100 ms after it.
        idle(a.HIDE_DELAY_MS - 100)
        assertTrue(a.isInfoOverlayVisible())
        idle(200)
        assertFalse(a.isInfoOverlayVisible())
    }

    @Test fun epgShownWhenItArrives() {
        // the panel holds the xmltv.php answer until the overlay is open (its second answer, longer);
        // a plain one-word title ("Show") is shown as it is
        val held = java.util.concurrent.CountDownLatch(1)
        val stale = java.util.concurrent.CountDownLatch(1)
        val asked = java.util.concurrent.atomic.AtomicInteger()
        val answered = java.util.concurrent.atomic.AtomicInteger()
        // A local proxy for the panel: each request waits on a latch, is then forwarded to
        // AppRun.iptvUrl, and is answered with "Filme da Noite" replaced by "Show".
        val panel = com.sun.net.httpserver.HttpServer.create(java.net.InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/") { ex ->
                if (asked.incrementAndGet() == 2) stale.await() else held.await()
                val body = java.net.URL(AppRun.iptvUrl + ex.requestURI).readText().replace("Filme da Noite", "Show").toByteArray()
                ex.sendResponseHeaders(200, body.size.toLong()); ex.responseBody.use { it.write(body) }
                // Counts the answers sent, so the test knows when the held requests got through.
                answered.incrementAndGet()
            }
            // A cached pool keeps a request blocked on a latch from holding up the others.
            executor = java.util.concurrent.Executors.newCachedThreadPool(); start()
        }
        // The app's API calls go to the proxy from here on.
        com.example.unitv.network.RetrofitClient.configureRetrofit("http://127.0.0.1:${panel.address.port}")
        val a = open(101)
        key(a, KeyEvent.KEYCODE_DPAD_CENTER)
        // The EPG lines stay hidden while the first answer is held.
        assertEquals(View.GONE, a.txtEpgAgora.visibility)
        held.countDown()
        assertTrue(AppRun.until(15_000) { a.txtEpgAgora.visibility == View.VISIBLE })
        val lines = { listOf(a.txtEpgAgora, a.txtEpgProximo, a.txtEpgProximo2, a.txtEpgProximo3, a.txtSynopsis)
            .joinToString("|") { it.text }.replace(Regex("\\d\\d:\\d\\d"), "HH:mm") }
        // Times are replaced by "HH:mm", so the expected lines do not depend on the clock.
        val globo = "Agora (HH:mm): Jornal da Manhã|A seguir (HH:mm): Novela das Seis|Depois (HH:mm): Futebol ao Vivo|" +
            "Mais tarde (HH:mm): Show|Jornal da Manhã: programação de teste."
        assertEquals(globo, lines())
        // SporTV, then Globo HD: SporTV's late answer does not replace Globo's programmes
        key(a, KeyEvent.KEYCODE_BACK)
        key(a, KeyEvent.KEYCODE_DPAD_LEFT)
        // The SporTV request is the second one and stays held on stale; Globo HD's request follows
        // and is answered.
        clickRow(a.recyclerCategorias, "Esportes | Jogos")
        clickRow(a.recyclerCanais, "SporTV HD")
        clickRow(a.recyclerCategorias, "Canais Abertos")
        clickRow(a.recyclerCanais, "Globo HD")
        assertEquals("102", channel(a))
        // Two answers means Globo's first one and Globo HD's have been sent, while SporTV's is
        // still waiting.
        assertTrue(AppRun.until(15_000) { answered.get() == 2 })
        AppRun.pump(500)
        // SporTV's answer is released only now, after Globo HD's lines are shown, and for 3 s
        // those lines must not change.
        stale.countDown()
        assertFalse(AppRun.until(3_000) { lines() != globo })
        panel.stop(0)
    }

    @Test fun errorPaths() {
        // no URL: toast, and the start position goes back
        val none = Robolectric.buildActivity(PlayerActivity::class.java,
            Intent(ctx, PlayerActivity::class.java).putExtra("extra_start_position", 42L)).setup().get()
        assertEquals("Erro: URL do canal não encontrada.", ShadowToast.getTextOfLatestToast())
        assertTrue(none.isFinishing)
        // The start position comes back unchanged as the result.
        assertEquals(42L, shadowOf(none).resultIntent.getLongExtra("extra_return_position", -1))
        // a refused PIN keeps the channel
        val a = open(101)
        key(a, KeyEvent.KEYCODE_DPAD_LEFT)
        clickRow(a.recyclerCategorias, "Adultos XXX")
        clickRow(a.recyclerCanais, "Canal Adulto XXX 1")
        // Cancelling the PIN dialog counts as a refused PIN.
        ShadowDialog.getLatestDialog().findViewById<android.widget.Button>(R.id.btnPinCancel).performClick()
        assertEquals("PIN incorreto. Acesso negado.", ShadowToast.getTextOfLatestToast())
        assertEquals("101", channel(a))
        // without session lists LEFT still opens the (empty) side list
        AppRun.signIn()
        val b = open(101)
        assertTrue(key(b, KeyEvent.KEYCODE_DPAD_LEFT))
        assertEquals(View.VISIBLE, b.channelListOverlay.visibility)
    }
}
