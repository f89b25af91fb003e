/*
 * Holds process-wide state shared across the app: the current user, null until set, and the live,
 * VOD and series category and item lists, which start empty. initialize hands a context to
 * GlobalsLoader for the user, the lists and the extras.
 */
package app.parental

import android.content.Context
import com.example.unitv.models.LiveCategory
import com.example.unitv.models.LiveStream
import com.example.unitv.models.Series
import com.example.unitv.models.SeriesCategory
import com.example.unitv.models.UserInfo
import com.example.unitv.models.VodCategory
import com.example.unitv.models.VodStream

object AppGlobals {
    @JvmField var user: UserInfo? = null
    @JvmField var liveCategories: List<LiveCategory> = emptyList()
    @JvmField var liveStreams: List<LiveStream> = emptyList()
    @JvmField var vodCategories: List<VodCategory> = emptyList()
    @JvmField var vodStreams: List<VodStream> = emptyList()
    @JvmField var seriesList: List<Series> = emptyList()
    @JvmField var seriesCategories: List<SeriesCategory> = emptyList()

    /**
     * Runs the three loads in this order on the calling thread, with no error handling here.
     */
    fun initialize(context: Context) {
        GlobalsLoader.loadUser(context)
        GlobalsLoader.loadLists(context)
        GlobalsLoader.loadExtras(context)
    }
}
