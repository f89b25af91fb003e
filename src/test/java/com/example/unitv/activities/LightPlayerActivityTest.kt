/*
 * Robolectric test of LightPlayerActivity, which plays the URL passed in the "EXTRA_URL" extra.
 * start runs the activity through setup() and returns its controller, so the test can drive pause,
 * stop, restart and destroy; open returns only the activity. After AppRun.signIn(), the test
 * checks four cases: buffering against a socket that accepts nothing, playback from the server at
 * AppRun.iptvUrl, the player being dropped on stop and rebuilt on restart, and a blank URL being
 * refused.
 */
package com.example.unitv.activities

import android.content.Intent
import android.view.View
import androidx.media3.common.Player
import com.example.unitv.AppRun
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import java.net.ServerSocket

@RunWith(RobolectricTestRunner::class)
class LightPlayerActivityTest {
    private fun start(url: String?) = Robolectric.buildActivity(LightPlayerActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), LightPlayerActivity::class.java).putExtra("EXTRA_URL", url)).setup()
    private fun open(url: String?) = start(url).get()

    @Test fun playsExtraUrlAndRefusesBlank() {
        AppRun.signIn()
        // a host that never answers: the player keeps buffering, with the spinner up
        ServerSocket(0).use { silent ->
            val c = start("http://127.0.0.1:${silent.localPort}/live/teste/teste123/101.ts")
            assertEquals(Player.STATE_BUFFERING, c.get().player!!.playbackState)
            assertEquals(View.VISIBLE, c.get().progressBar!!.visibility)
            c.pause().stop().destroy()
        }
        // the stand-in's stream: given to the player as is, and it plays
        val url = "${AppRun.iptvUrl}/live/teste/teste123/101.ts"
        val c = start(url)
        val a = c.get()
        val p = a.player!!
        assertSame(p, a.playerView.player)
        assertEquals(url, p.currentMediaItem!!.localConfiguration!!.uri.toString())
        assertTrue(p.playWhenReady)
        assertTrue(AppRun.until(15_000) { p.playbackState == Player.STATE_READY && p.isPlaying })
        assertEquals(View.GONE, a.progressBar!!.visibility)
        // sent to the background and back: the stream plays again
        c.pause().stop()
        // Stopping releases the player and clears the field; restart and resume then build a new
        // one for the same URL.
        assertNull(a.player)
        c.restart().resume()
        assertTrue(AppRun.until(15_000) { a.player?.isPlaying == true })
        assertEquals(url, a.player!!.currentMediaItem!!.localConfiguration!!.uri.toString())

        // An empty URL gets a toast and finish() before any player is made.
        val blank = open("")
        assertEquals("URL inválida", ShadowToast.getTextOfLatestToast())
        assertTrue(blank.isFinishing)
        assertNull(blank.player)
    }
}
