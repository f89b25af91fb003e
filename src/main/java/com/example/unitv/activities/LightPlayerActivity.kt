/*
 * Plays one stream URL from the launching intent in a full-screen Media3 ExoPlayer, with the
 * screen kept on. onCreate reads the extras and calls startPlayback, which builds a player,
 * attaches the shared listener and picks an HLS or progressive source. The player field holds the
 * current instance: onStop releases and clears it, onRestart rebuilds it from streamUrl, and
 * onDestroy releases anything still held.
 */
package com.example.unitv.activities

import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ProgressBar
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.media3.common.MediaItem
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.hls.HlsMediaSource
import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.exoplayer.source.ProgressiveMediaSource
import androidx.media3.extractor.DefaultExtractorsFactory
import androidx.media3.ui.PlayerView
import com.example.unitv.R
import listeners.PlayerEventListener

class LightPlayerActivity : AppCompatActivity() {

    lateinit var playerView: PlayerView
    var progressBar: ProgressBar? = null

    var player: ExoPlayer? = null

    var streamUrl   : String? = null
    var fallbackUrl : String? = null
    var started     = false

    /**
     * One listener instance is attached to every player startPlayback builds, so events from a
     * rebuilt player reach the same handler.
     */
    val playerListener = PlayerEventListener(this, 1)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_light_player)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION      or
                        View.SYSTEM_UI_FLAG_FULLSCREEN          or
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY

        playerView  = findViewById(R.id.playerView)
        progressBar = findViewById(R.id.progressBar)

        streamUrl   = intent.getStringExtra("EXTRA_URL")
        fallbackUrl = intent.getStringExtra("EXTRA_FALLBACK")

        startPlayback(streamUrl)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Usually already null here because onStop ran first, so the ?. call does nothing then.
        player?.release()
    }

    override fun onStop() {
        super.onStop()
        player?.release()
        // Clearing the field is how onRestart knows that a new player has to be built.
        player = null
    }

    /** Back from the background: onStop released the player, so the stream starts again. */
    override fun onRestart() {
        super.onRestart()
        if (player == null) startPlayback(streamUrl)
    }

    fun startPlayback(url: String?) {
        // A missing or empty URL ends the screen before any player is created.
        if (url.isNullOrEmpty()) {
            Toast.makeText(this, "URL inválida", Toast.LENGTH_SHORT).show()
            finish()
            return
        }

        val p = ExoPlayer.Builder(this).build()

        playerView.player = p
        p.addListener(playerListener)

        // Cross-protocol redirects are allowed, so an http address that redirects to https, or
        // back, still plays; both source kinds share this factory and its user agent.
        val http = DefaultHttpDataSource.Factory()
            .setAllowCrossProtocolRedirects(true)
            .setUserAgent("UniTV_FastPlayer")

        val mediaItem = MediaItem.fromUri(Uri.parse(url))

        // HLS para URLs .m3u8, progressivo para os demais formatos
        val mediaSource: MediaSource = if (url.contains(".m3u8")) {
            // Chosen by a plain substring test anywhere in the URL, so e.g. .../list.m3u8?token=x
            // goes to HLS, while a URL without that text goes to the progressive source.
            HlsMediaSource.Factory(http).createMediaSource(mediaItem)
        } else {
            ProgressiveMediaSource.Factory(http, DefaultExtractorsFactory())
                .createMediaSource(mediaItem)
        }

        p.setMediaSource(mediaSource)
        p.prepare()
        p.playWhenReady = true

        player = p
    }
}
