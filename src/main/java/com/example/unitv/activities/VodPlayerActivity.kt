/*
 * Plays one movie in an ExoPlayer and remembers where it stopped. onCreate reads the id, name and
 * extension from the intent and the account from "UnitVPrefs", then builds the stream URL. It
 * seeks to any saved position and starts playback. onPause saves the position and duration through
 * saveResume before pausing, and onDestroy releases the player. player is the single instance
 * these callbacks share; it is null before onCreate builds it, after an early finish, and after
 * onDestroy.
 */
package com.example.unitv.activities

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.view.WindowManager
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import com.example.unitv.R

/**
 * Plays a movie: /movie/<user>/<pass>/<id>.<ext> on the saved server. The position and duration
 * are kept in prefs "vod_resume" under "vod_<id>" / "vod_dur_<id>" (the keys the movie grid and the
 * continue-watching category read), and playback resumes there.
 */
class VodPlayerActivity : AppCompatActivity() {

    /**
     * Stays null until onCreate builds the player and is reset after release, so saveResume and
     * onPause do nothing when there is no live player.
     */
    private var player: ExoPlayer? = null
    /**
     * Defaults to 0 when the extra is missing, and the resume keys then become "vod_0" and
     * "vod_dur_0".
     */
    private var vodId: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        setContentView(R.layout.activity_vod_player)

        val name = intent.getStringExtra("extra_vod_name")
        vodId = intent.getIntExtra("extra_vod_id", 0)
        // A missing or blank extension falls back to "mp4", so id 42 plays "42.mp4".
        val ext = intent.getStringExtra("extra_vod_ext")?.takeIf { it.isNotBlank() } ?: "mp4"
        findViewById<TextView>(R.id.vodPlayerTitle).text = name ?: ""

        val prefs = getSharedPreferences("UnitVPrefs", Context.MODE_PRIVATE)
        val username = prefs.getString("username", "") ?: ""
        val password = prefs.getString("password", "") ?: ""
        val baseUrl = prefs.getString("baseUrl", "") ?: ""
        // Finishing here happens before the player exists, so the later onPause and onDestroy
        // calls find player null.
        if (username.isEmpty() || password.isEmpty() || baseUrl.isEmpty()) {
            Toast.makeText(this, "Erro nos dados do usuário ou URL.", Toast.LENGTH_LONG).show()
            finish()
            return
        }
        val urlObj = Uri.parse(baseUrl)
        val url = "${urlObj.scheme ?: "http"}://${urlObj.authority ?: ""}/movie/$username/$password/$vodId.$ext"

        val exo = ExoPlayer.Builder(this).build()
        player = exo
        findViewById<PlayerView>(R.id.vodPlayerView).player = exo
        exo.addListener(object : Player.Listener {
            override fun onPlayerError(error: PlaybackException) {
                Toast.makeText(this@VodPlayerActivity, "Erro ao reproduzir o filme.", Toast.LENGTH_LONG).show()
            }
        })
        exo.setMediaItem(MediaItem.fromUri(url))
        // The seek is issued before prepare. A stored 0 or a missing key starts the movie from the
        // beginning.
        val resumeAt = getSharedPreferences("vod_resume", Context.MODE_PRIVATE).getLong("vod_$vodId", 0L)
        if (resumeAt > 0L) exo.seekTo(resumeAt)
        exo.playWhenReady = true
        exo.prepare()
    }

    override fun onPause() {
        super.onPause()
        saveResume()
        player?.pause()
    }

    override fun onDestroy() {
        player?.release()
        player = null
        super.onDestroy()
    }

    private fun saveResume() {
        val exo = player ?: return
        val pos = exo.currentPosition
        val dur = exo.duration
        // An unset position, or an unknown duration (media3 reports a negative TIME_UNSET), writes
        // nothing, so the previously saved point survives.
        if (pos <= 0L || dur <= 0L) return
        getSharedPreferences("vod_resume", Context.MODE_PRIVATE).edit()
            .putLong("vod_$vodId", pos)
            .putLong("vod_dur_$vodId", dur)
            .apply()
    }
}
