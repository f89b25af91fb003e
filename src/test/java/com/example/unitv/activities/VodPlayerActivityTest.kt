/*
 * Checks that VodPlayerActivity saves the playback position and duration in vod_resume and resumes
 * from them, and that FilmesActivity turns those values into card progress bars and its Continue
 * Watching list. catalogue() saves the VOD categories and streams from the API into the session,
 * opens FilmesActivity and waits until six cards are laid out. cards() and pickContinueWatching()
 * read that grid, the latter after choosing the third category row.
 */
package com.example.unitv.activities

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.media3.ui.PlayerView
import androidx.recyclerview.widget.RecyclerView
import app.parental.SessionStore
import com.example.unitv.AppRun
import com.example.unitv.R
import com.example.unitv.network.RetrofitClient
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class VodPlayerActivityTest {
    private val ctx get() = RuntimeEnvironment.getApplication()
    /**
     * Keys are "vod_" plus the id for the position and "vod_dur_" plus the id for the duration,
     * both in milliseconds.
     */
    private val resume get() = ctx.getSharedPreferences("vod_resume", Context.MODE_PRIVATE)

    private fun catalogue(): FilmesActivity {
        runBlocking {
            SessionStore.saveVodCategories(ctx, RetrofitClient.api.getVodCategories("teste", "teste123").body()!!)
            SessionStore.saveVodStreams(ctx, RetrofitClient.api.getVodStreams("teste", "teste123").body()!!)
        }
        val act = Robolectric.buildActivity(FilmesActivity::class.java, Intent(ctx, FilmesActivity::class.java)).setup().get()
        assertTrue(AppRun.until(15_000) { act.findViewById<RecyclerView>(R.id.streamRecycler).childCount == 6 })
        return act
    }

    /** Each grid card as name to the progress bar's value, or null when the bar is hidden. */
    private fun cards(act: FilmesActivity): Map<String, Int?> {
        val rv = act.findViewById<RecyclerView>(R.id.streamRecycler)
        return (0 until rv.childCount).map { rv.getChildAt(it) }.associate { card ->
            val bar = card.findViewById<ProgressBar>(R.id.vod_progress)
            // A hidden bar gives null, so a missing percentage and a zero one differ.
            card.findViewById<TextView>(R.id.vod_name).text.toString() to bar.progress.takeIf { bar.visibility == View.VISIBLE }
        }
    }

    private fun pickContinueWatching(act: FilmesActivity): List<String> {
        val cats = act.findViewById<RecyclerView>(R.id.categoryRecycler)
        // Picks by position: the third row is taken as Continue Watching.
        cats.getChildAt(2).performClick()
        AppRun.pump(300)
        return cards(act).keys.toList()
    }

    @Test
    fun playerSavesWhereItStoppedAndResumesThere() {
        AppRun.signIn()
        val intent = Intent(ctx, VodPlayerActivity::class.java).putExtra("extra_vod_name", "Missão Final")
            .putExtra("extra_vod_id", 1001).putExtra("extra_vod_ext", "mp4")
        val first = Robolectric.buildActivity(VodPlayerActivity::class.java, intent).setup()
        val player = first.get().findViewById<PlayerView>(R.id.vodPlayerView).player!!
        assertEquals("${AppRun.iptvUrl}/movie/teste/teste123/1001.mp4", player.currentMediaItem!!.localConfiguration!!.uri.toString())
        assertTrue(AppRun.until(20_000) { player.currentPosition >= 9_000 })
        // Back and then the stop save where playback stood.
        first.get().onBackPressedDispatcher.onBackPressed()
        first.pause().stop().destroy()
        val pos = resume.getLong("vod_1001", 0L)
        assertEquals(60_000L, resume.getLong("vod_dur_1001", 0L))
        // A range, since playback may run on a little after the 9 s wait.
        assertTrue("saved $pos", pos in 9_000..15_000)

        val again = Robolectric.buildActivity(VodPlayerActivity::class.java, intent).setup().get()
        assertTrue(again.findViewById<PlayerView>(R.id.vodPlayerView).player!!.currentPosition >= pos)

        val grid = catalogue()
        // A whole percent of 60,000 ms, so 12,000 ms gives 20.
        assertEquals((pos * 100 / 60_000).toInt(), cards(grid)["Missão Final"])
        assertEquals(listOf("Missão Final"), pickContinueWatching(grid))
    }

    @Test
    fun continueWatchingKeepsFiveToNinetyPercentAndTheGridShowsEveryStart() {
        AppRun.signIn()
        // Every duration is 100,000 ms, so 1,000 ms is one percent: 4,999 gives 4, 5,000 gives 5,
        // 90,001 gives 90, and 100 still shows 1.
        mapOf(1001 to 4_999L, 1002 to 5_000L, 1003 to 90_000L, 1004 to 90_001L, 1005 to 100L).forEach { (id, pos) ->
            resume.edit().putLong("vod_$id", pos).putLong("vod_dur_$id", 100_000L).commit()
        }
        val grid = catalogue()
        assertEquals(mapOf("Missão Final" to 4, "Risos em Família" to 5, "Aventura na Floresta" to 90,
            "Filme Adulto XXX" to 90, "Operação Guerra" to 1, "Clássico de Ação" to null), cards(grid))
        // Only the films from 5% up to 90% of their length are kept, so 4,999 and 90,001 ms drop
        // out while 5,000 and 90,000 stay.
        assertEquals(listOf("Risos em Família", "Aventura na Floresta"), pickContinueWatching(grid))
    }
}
