package app.parental

import android.content.Context

/**
 * Fills the AppGlobals slots that are still unset or empty from the saved session (SessionStore);
 * slots already in memory are kept.
 */
object GlobalsLoader {
    fun loadUser(context: Context) {
        if (AppGlobals.user == null) SessionStore.loadUser(context)?.let { AppGlobals.user = it }
    }

    /** Live categories and channels, movie categories and movies. */
    fun loadLists(context: Context) {
        if (AppGlobals.favorites.isEmpty()) SessionStore.loadLiveCategories(context)?.let { AppGlobals.favorites = it }
        if (AppGlobals.recentChannels.isEmpty()) SessionStore.loadLiveStreams(context)?.let { AppGlobals.recentChannels = it }
        if (AppGlobals.movies.isEmpty()) SessionStore.loadVodCategories(context)?.let { AppGlobals.movies = it }
        if (AppGlobals.series.isEmpty()) SessionStore.loadVodStreams(context)?.let { AppGlobals.series = it }
    }

    /** Series categories and series. */
    fun loadExtras(context: Context) {
        if (AppGlobals.history.isEmpty()) SessionStore.loadSeriesCategories(context)?.let { AppGlobals.history = it }
        if (AppGlobals.channelGroups.isEmpty()) SessionStore.loadSeries(context)?.let { AppGlobals.channelGroups = it }
    }
}
