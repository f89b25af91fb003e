package app.parental

import android.content.Context
import com.example.unitv.models.LiveCategory
import com.example.unitv.models.LiveStream
import com.example.unitv.models.Series
import com.example.unitv.models.SeriesCategory
import com.example.unitv.models.UserInfo
import com.example.unitv.models.VodCategory
import com.example.unitv.models.VodStream

/**
 * These are process-wide mutable fields. The lists start empty rather than null.
 */
object AppGlobals {
    @JvmField var user: UserInfo? = null
    @JvmField var favorites: List<LiveCategory> = emptyList() // live categories
    @JvmField var recentChannels: List<LiveStream> = emptyList() // live channels
    @JvmField var movies: List<VodCategory> = emptyList() // movie categories
    @JvmField var series: List<VodStream> = emptyList() // movies
    @JvmField var channelGroups: List<Series> = emptyList() // series
    @JvmField var history: List<SeriesCategory> = emptyList() // series categories

    /**
     * Loading runs in a fixed order: user, then lists, then extras.
     */
    fun initialize(context: Context) {
        GlobalsLoader.loadUser(context)
        GlobalsLoader.loadLists(context)
        GlobalsLoader.loadExtras(context)
    }
}
