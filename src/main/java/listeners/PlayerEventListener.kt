/*
 * A single listener class serves two activities, with kind choosing the cast and the fields used.
 * The retry state lives in the activity: started and streamUrl for LightPlayerActivity, retryCount
 * and usingFallback for PlayerActivity. onPlaybackStateChanged updates that state on STATE_READY,
 * and onPlayerError reads it to choose between retry, fallback and giving up.
 */
package listeners

import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import com.example.unitv.activities.LightPlayerActivity
import com.example.unitv.activities.PlayerActivity

/**
 * The players' media3 listener (also imported as player.PlayerEventListener). kind 1 = LightPlayerActivity,
 * kind 2 = PlayerActivity. Both show the spinner while buffering. On an error PlayerActivity replays the same
 * URL up to MAX_RETRIES times, then switches once to fallbackUrl; LightPlayerActivity, before its first
 * picture, switches once to its EXTRA_FALLBACK URL.
 */
class PlayerEventListener(private val activity: Any, private val kind: Int) : Player.Listener {

    override fun onPlaybackStateChanged(playbackState: Int) {
        // The spinner is visible only while buffering and is hidden in IDLE, READY and ENDED.
        val buffering = playbackState == Player.STATE_BUFFERING
        when (kind) {
            1 -> {
                val light = activity as LightPlayerActivity
                light.progressBar?.visibility = if (buffering) View.VISIBLE else View.GONE
                // Once a picture is ready, started stays true, so later errors no longer switch to
                // the fallback.
                if (playbackState == Player.STATE_READY) light.started = true
            }
            else -> {
                val player = activity as PlayerActivity
                player.progressBar.visibility = if (buffering) View.VISIBLE else View.GONE
                // Reset on READY so a later error gets the full MAX_RETRIES again.
                if (playbackState == Player.STATE_READY) player.retryCount = 0
            }
        }
    }

    override fun onPlayerError(error: PlaybackException) {
        Log.e("UNITV_DEBUG", "PlayerEventListener($kind): ${error.errorCodeName} ${error.message}")
        when (kind) {
            1 -> {
                val light = activity as LightPlayerActivity
                val fallback = light.fallbackUrl
                // The switch needs playback not yet started, a non-blank fallback and a fallback
                // different from the current URL. Setting streamUrl to the fallback makes the last
                // test fail next time, so the switch happens once.
                if (!light.started && !fallback.isNullOrBlank() && fallback != light.streamUrl) {
                    // Releases the failing player before startPlayback is given the fallback URL.
                    light.player?.release()
                    light.streamUrl = fallback
                    light.startPlayback(fallback)
                } else {
                    light.progressBar?.visibility = View.GONE
                    Toast.makeText(light, "Erro ao reproduzir o canal.", Toast.LENGTH_LONG).show()
                }
            }
            else -> {
                val player = activity as PlayerActivity
                val fallback = player.fallbackUrl
                when {
                    // For example, with MAX_RETRIES of 2 the first two errors replay primaryUrl
                    // (retryCount 1, then 2), and the third error reaches the fallback branch. A
                    // null primaryUrl still uses up a retry.
                    player.retryCount < player.MAX_RETRIES -> {
                        player.retryCount++
                        player.primaryUrl?.let { player.prepareAndPlay(it) }
                    }
                    !player.usingFallback && !fallback.isNullOrBlank() -> {
                        Log.w(player.LOG_TAG, "Falha no link principal, usando o alternativo: $fallback")
                        // usingFallback keeps this branch to a single run, and retryCount restarts
                        // at 0 for the fallback.
                        player.usingFallback = true
                        player.retryCount = 0
                        player.prepareAndPlay(fallback)
                    }
                    else -> {
                        // Reached once retries and the fallback are used up, or when there is no
                        // fallback.
                        player.progressBar.visibility = View.GONE
                        Toast.makeText(player, "Não foi possível reproduzir o canal.", Toast.LENGTH_LONG).show()
                    }
                }
            }
        }
    }
}
