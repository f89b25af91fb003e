/*
 * Tests the movie details screen against the panel configured by AppRun.signIn. open() builds the
 * screen with the extras the catalogue passes. playFrom() clicks play, checks that the started
 * activity is VodPlayerActivity, launches it and returns its player. One test uses a working
 * account, where the details fill in and the movie plays; the other uses an expired account, where
 * there is no synopsis and playback fails.
 */
package com.example.unitv.activities

import android.content.Intent
import android.widget.TextView
import androidx.media3.common.Player
import androidx.media3.ui.PlayerView
import com.example.unitv.AppRun
import com.example.unitv.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class FilmeDetalhesActivityTest {
    private val ctx get() = RuntimeEnvironment.getApplication()

    /** The extras the home rows and the catalogue put. */
    private fun open(id: Int, name: String, ext: String) = Robolectric.buildActivity(FilmeDetalhesActivity::class.java,
        Intent(ctx, FilmeDetalhesActivity::class.java).putExtra("extra_vod_name", name).putExtra("extra_vod_id", id)
            .putExtra("extra_vod_ext", ext)).setup().get()

    /**
     * The test reads the next queued started intent, so nothing else may have been started before
     * the click.
     */
    private fun playFrom(details: FilmeDetalhesActivity): Player {
        details.findViewById<TextView>(R.id.btnPlayVod).performClick()
        val next = AppRun.nextStarted()!!
        assertEquals(VodPlayerActivity::class.java.name, next.component!!.className)
        return AppRun.launch(next).findViewById<PlayerView>(R.id.vodPlayerView).player!!
    }

    @Test
    fun detailsShowWhatGetVodInfoGivesAndPlayIt() {
        AppRun.signIn()
        val act = open(1006, "Clássico de Ação", "avi")
        // Six texts means the details reply has filled the title, meta line, plot, cast, director
        // and button.
        assertTrue(AppRun.until(15_000) { AppRun.visibleText(act).size == 6 })
        assertEquals(listOf("Clássico de Ação", "Ação • 1988-06-01 • 01:45:00 • ★ 6.0",
            "Um policial enfrenta uma quadrilha nos anos 80.", "Elenco: Luís Costa", "Direção: Marta Luz", "▶  Assistir"),
            AppRun.visibleText(act))
        val player = playFrom(act)
        assertTrue(AppRun.until(15_000) { player.isPlaying })
        // The URL is the base, /movie/, user, password and the id with the ext extra, so 1006 with
        // "avi" gives 1006.avi.
        assertEquals("${AppRun.iptvUrl}/movie/teste/teste123/1006.avi", player.currentMediaItem!!.localConfiguration!!.uri.toString())
    }

    @Test
    fun expiredAccountGetsNoSynopsisAndNoPlayback() {
        AppRun.signIn("vencido", "vencido123")
        val act = open(1001, "Missão Final", "mp4")
        // The title shown is the extra_vod_name extra, not panel data.
        assertTrue(AppRun.until(15_000) { "Sinopse não disponível." in AppRun.visibleText(act) })
        assertEquals("Missão Final", act.findViewById<TextView>(R.id.vodDetailTitle).text.toString())
        val player = playFrom(act)
        // Play still opens the player, and the error is reported by the toast checked next.
        assertTrue(AppRun.until(15_000) { player.playerError != null })
        assertEquals("Erro ao reproduzir o filme.", ShadowToast.getTextOfLatestToast())
        assertTrue(!player.isPlaying)
    }
}
