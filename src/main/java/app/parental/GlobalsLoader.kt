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
        if (AppGlobals.liveCategories.isEmpty()) SessionStore.loadLiveCategories(context)?.let { AppGlobals.liveCategories = it }
        if (AppGlobals.liveStreams.isEmpty()) SessionStore.loadLiveStreams(context)?.let { AppGlobals.liveStreams = it }
        if (AppGlobals.vodCategories.isEmpty()) SessionStore.loadVodCategories(context)?.let { AppGlobals.vodCategories = it }
        if (AppGlobals.vodStreams.isEmpty()) SessionStore.loadVodStreams(context)?.let { AppGlobals.vodStreams = it }
    }

    /** Series categories and series. */
    fun loadExtras(context: Context) {
        if (AppGlobals.seriesCategories.isEmpty()) SessionStore.loadSeriesCategories(context)?.let { AppGlobals.seriesCategories = it }
        if (AppGlobals.seriesList.isEmpty()) SessionStore.loadSeries(context)?.let { AppGlobals.seriesList = it }
    }
}
