package app.parental

import android.content.Context
import com.example.unitv.models.UserInfo

/**
 * These are process-wide mutable fields. The lists start empty rather than null.
 */
object AppGlobals {
    @JvmField var user: UserInfo? = null
    @JvmField var favorites: List<*> = emptyList<Any>()
    @JvmField var recentChannels: List<*> = emptyList<Any>()
    @JvmField var movies: List<*> = emptyList<Any>()
    @JvmField var series: List<*> = emptyList<Any>()
    @JvmField var channelGroups: List<*> = emptyList<Any>()
    @JvmField var history: List<*> = emptyList<Any>()

    /**
     * Loading runs in a fixed order: user, then lists, then extras.
     */
    fun initialize(context: Context) {
        GlobalsLoader.loadUser(context)
        GlobalsLoader.loadLists(context)
        GlobalsLoader.loadExtras(context)
    }
}
