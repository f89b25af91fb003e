// Stand-in for media3's androidx.media3.exoplayer.hls.HlsMediaSource (media3-exoplayer-hls is not served here).
// It parses no playlist: the item goes to media3's real ProgressiveMediaSource (all bundled extractors, MPEG-TS
// included), so a URL that answers with the stream itself plays, and a real .m3u8 playlist ends in a load error,
// after which the app's own retry/fallback (the .ts URL) takes over.
package androidx.media3.exoplayer.hls

import androidx.media3.common.MediaItem
import androidx.media3.datasource.DataSource
import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.exoplayer.source.ProgressiveMediaSource
import androidx.media3.exoplayer.source.WrappingMediaSource

class HlsMediaSource private constructor(source: MediaSource) : WrappingMediaSource(source) {

    class Factory(private val dataSourceFactory: DataSource.Factory) {
        fun createMediaSource(mediaItem: MediaItem): HlsMediaSource =
            HlsMediaSource(ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(mediaItem))
    }
}
