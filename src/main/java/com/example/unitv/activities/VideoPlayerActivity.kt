/*
 * Plays one series episode after another. onCreate reads the episode, the series id, the
 * per-season episode lists and the series name and cover from the intent. onStart builds a player
 * when there is none, and onStop saves progress and releases it. play builds the stream URL,
 * resumes at the saved position and chains to playNext when an episode ends. saveProgress writes
 * both the per-episode position and the series' "continue watching" record.
 */
package com.example.unitv.activities

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.ProgressiveMediaSource
import androidx.media3.ui.PlayerView
import app.parental.SeriesContinueInfo
import com.example.unitv.models.Episode
import comparators.EpisodeComparator
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.json.JSONArray
import org.json.JSONObject

/**
 * Player de episódios: monta a URL do episódio com a sessão salva (UnitVPrefs), retoma do ponto
 * salvo em "series_resume" e grava o progresso ("ep_<id>", "dur_ep_<id>") e o registro de
 * "continue assistindo" da série ("series_continue", "s_<seriesId>" e a lista "order").
 */
class VideoPlayerActivity : AppCompatActivity() {

    lateinit var playerView: PlayerView
    /**
     * Null while the activity is stopped; onStart uses that to know a player must be built.
     */
    var player: ExoPlayer? = null

    /**
     * The episode now playing; play replaces it, so saveProgress and playNext always use the
     * current id.
     */
    lateinit var episode: Episode
    var episodes: List<Episode> = emptyList()
    /**
     * Stays "" without the extra, and then saveProgress writes only the episode's position.
     */
    var seriesId: String = ""
    var seriesName: String? = null
    var coverUrl: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        playerView = PlayerView(this)
        playerView.keepScreenOn = true
        setContentView(playerView)

        episode = intent.getSerializableExtra("episode") as Episode
        seriesId = intent.getStringExtra("seriesId").orEmpty()
        // "episodes" holds every season's list; they are played in this order.
        episodes = try {
            val type = object : TypeToken<List<List<Episode>>>() {}.type
            // A missing extra is parsed as "null", Gson gives null and the list ends up empty, so
            // playNext finishes after the first episode.
            Gson().fromJson<List<List<Episode>>>(intent.getStringExtra("episodes") ?: "null", type)
                ?.flatMap { it.sortedWith(EpisodeComparator()) } ?: emptyList()
        } catch (e: Exception) {
            emptyList()
        }
        try {
            val info = JSONObject(intent.getStringExtra("seriesInfo") ?: "{}")
            // optString returns "" for a missing key, and takeIf turns that into null.
            seriesName = info.optString("name").takeIf { it.isNotBlank() }
            coverUrl = info.optString("cover").takeIf { it.isNotBlank() }
        } catch (e: Exception) {
            // Sem informações da série: o registro fica sem nome e capa.
        }
    }

    override fun onStart() {
        super.onStart()
        // Returning from the background rebuilds the player for the current episode, which then
        // resumes from the position saved in onStop.
        if (player == null) play(episode)
    }

    override fun onStop() {
        super.onStop()
        // Progress is saved while the player still exists, since saveProgress reads from it.
        saveProgress()
        player?.release()
        player = null
    }

    /**
     * scheme://host/series/<user>/<pass>/<episodeId>.<ext>, or null without a saved session.
     */
    fun buildEpisodeUrl(ep: Episode): String? {
        val prefs = getSharedPreferences("UnitVPrefs", Context.MODE_PRIVATE)
        val username = prefs.getString("username", "") ?: ""
        val password = prefs.getString("password", "") ?: ""
        val baseUrl = prefs.getString("baseUrl", "") ?: ""
        // Any empty value means no session, and play then closes the screen.
        if (username.isEmpty() || password.isEmpty() || baseUrl.isEmpty()) return null
        val urlObj = Uri.parse(baseUrl)
        val scheme = urlObj.scheme ?: "http"
        val ext = ep.containerExtension?.takeIf { it.isNotBlank() } ?: "mp4"
        return "${scheme}://${urlObj.authority ?: ""}/series/${username}/${password}/${ep.id}.${ext}"
    }

    fun play(ep: Episode) {
        val url = buildEpisodeUrl(ep)
        if (url == null) {
            Toast.makeText(this, "Dados de login não encontrados.", Toast.LENGTH_LONG).show()
            finish()
            return
        }
        // The new episode is recorded before the old player is released.
        episode = ep
        player?.release()

        val p = ExoPlayer.Builder(this).build()
        playerView.player = p
        p.addListener(object : Player.Listener {
            override fun onPlaybackStateChanged(playbackState: Int) {
                // The finished episode's position is saved first, then the next one is chosen.
                if (playbackState == Player.STATE_ENDED) {
                    saveProgress()
                    // Posted so the ended player is not released inside its own callback.
                    playerView.post { playNext() }
                }
            }

            override fun onPlayerError(error: PlaybackException) {
                // Only a toast is shown; the player is kept and the screen stays open.
                Toast.makeText(this@VideoPlayerActivity, "Erro ao reproduzir o episódio.", Toast.LENGTH_LONG).show()
            }
        })

        // Redirects between http and https are followed, and every request sends this user agent.
        val http = DefaultHttpDataSource.Factory()
            .setAllowCrossProtocolRedirects(true)
            .setUserAgent("UniTV_FastPlayer")
        p.setMediaSource(ProgressiveMediaSource.Factory(http).createMediaSource(MediaItem.fromUri(Uri.parse(url))))

        // Retoma do ponto salvo, a menos que o episódio já tenha passado de 95%.
        val resume = getSharedPreferences("series_resume", Context.MODE_PRIVATE)
        val pos = resume.getLong("ep_${ep.id}", 0L)
        val dur = resume.getLong("dur_ep_${ep.id}", 0L)
        // Example: duration 3,000,000 ms gives a limit of 2,850,000; a saved 2,900,000 starts from
        // 0, while 1,200,000 seeks there. An unknown duration always seeks.
        if (pos > 0L && (dur <= 0L || pos < 0.95 * dur)) p.seekTo(pos)

        p.prepare()
        p.playWhenReady = true
        player = p
    }

    /**
     * Plays the episode after the current one in "episodes", or closes the player at the end.
     */
    fun playNext() {
        // An episode missing from the list or the last episode closes the player.
        val idx = episodes.indexOfFirst { it.id == episode.id }
        if (idx >= 0 && idx + 1 < episodes.size) play(episodes[idx + 1]) else finish()
    }

    fun saveProgress() {
        // No player, for example after onStop already ran, means nothing is saved.
        val p = player ?: return
        val positionMs = p.currentPosition
        val durationMs = p.duration
        // Nothing is saved before the duration is known (C.TIME_UNSET is negative).
        if (positionMs <= 0L || durationMs <= 0L) return

        getSharedPreferences("series_resume", Context.MODE_PRIVATE).edit()
            .putLong("ep_${episode.id}", positionMs)
            .putLong("dur_ep_${episode.id}", durationMs)
            .apply()

        // Without a series id only the per-episode values above are kept.
        if (seriesId.isBlank()) return
        val info = SeriesContinueInfo(
            seriesId = seriesId,
            episodeId = episode.id.toString(),
            positionMs = positionMs,
            durationMs = durationMs,
            updatedAt = System.currentTimeMillis(),
            seriesName = seriesName,
            coverUrl = coverUrl,
            episodeTitle = episode.title
        )
        val prefs = getSharedPreferences("series_continue", Context.MODE_PRIVATE)
        // "order" lists the series ids, most recently watched first.
        val old = try { JSONArray(prefs.getString("order", "[]") ?: "[]") } catch (e: Exception) { JSONArray() }
        // The current series goes first and its old entry is dropped; for example old
        // ["7","3","9"] with series "3" gives ["3","7","9"].
        val order = JSONArray().put(seriesId)
        for (i in 0 until old.length()) {
            val id = old.optString(i)
            if (id.isNotBlank() && id != seriesId) order.put(id)
        }
        // One JSON record per series, replaced on each save, next to the updated order list.
        prefs.edit()
            .putString("s_${seriesId}", Gson().toJson(info))
            .putString("order", order.toString())
            .apply()
    }
}
