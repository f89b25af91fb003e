package app.util

import androidx.media3.exoplayer.ExoPlayer
import com.example.unitv.activities.PlayerActivity
import java.text.Normalizer

/**
 * Channel helpers and the one player kept across PlayerActivity instances (also imported as
 * playback.ChannelNavHelper).
 */
object ChannelNavHelper {
    /** Built with the application context by PlayerActivity.onStart and reused by the next player screen. */
    @JvmStatic var sharedPlayer: ExoPlayer? = null

    @JvmStatic fun release() {
        try {
            sharedPlayer?.release()
        } catch (_: Exception) {
        }
        sharedPlayer = null
    }

    @JvmStatic fun cleanName(name: String?): String = app.common.cleanName(name)

    /** Name without accents (NFD minus combining marks), for comparing channel names. */
    @JvmStatic fun normalize(name: String?): CharSequence =
        Normalizer.normalize(name.orEmpty(), Normalizer.Form.NFD).replace(Regex("\\p{InCombiningDiacriticalMarks}+"), "")

    /** The player's base name: upper case, without quality tags ("SPORTS FHD [ALT]" -> "SPORTS"). */
    @JvmStatic fun normalizeChannelName(name: String?): String = PlayerActivity.normalizeChannelName(name)
}
