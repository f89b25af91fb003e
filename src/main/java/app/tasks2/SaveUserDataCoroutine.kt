/*
 * Persists a freshly loaded account and its catalog through SessionStore, then mirrors the same
 * lists into AppGlobals and the activity's rows. The saves come first, so a save that throws
 * leaves AppGlobals and the activity untouched. The VOD streams feed the activity's top list and
 * the series feed its bottom list.
 */
package app.tasks2

import app.parental.AppGlobals
import app.parental.SessionStore
import com.example.unitv.activities.MainActivity
import com.example.unitv.models.LiveCategory
import com.example.unitv.models.LiveStream
import com.example.unitv.models.Series
import com.example.unitv.models.SeriesCategory
import com.example.unitv.models.UserInfo
import com.example.unitv.models.VodCategory
import com.example.unitv.models.VodStream

suspend fun saveUserData(
    activity: MainActivity,
    userInfo: UserInfo,
    liveCategories: List<LiveCategory>,
    liveStreams: List<LiveStream>,
    vodCategories: List<VodCategory>,
    vodStreams: List<VodStream>,
    seriesCategories: List<SeriesCategory>,
    seriesList: List<Series>,
    baseUrl: String,
    username: String,
    password: String
) {
    SessionStore.saveUserInfo(activity, userInfo)
    SessionStore.saveLiveCategories(activity, liveCategories)
    SessionStore.saveLiveStreams(activity, liveStreams)
    SessionStore.saveVodCategories(activity, vodCategories)
    SessionStore.saveVodStreams(activity, vodStreams)
    SessionStore.saveSeriesCategories(activity, seriesCategories)
    SessionStore.saveSeriesList(activity, seriesList)
    // Server info receives only the base URL and username; the password is stored separately by
    // saveCredentials.
    SessionStore.saveServerInfo(activity, baseUrl, username)
    SessionStore.saveCredentials(activity, username, password)
    AppGlobals.user = userInfo
    AppGlobals.liveCategories = liveCategories
    AppGlobals.liveStreams = liveStreams
    AppGlobals.vodCategories = vodCategories
    AppGlobals.vodStreams = vodStreams
    AppGlobals.seriesCategories = seriesCategories
    AppGlobals.seriesList = seriesList
    activity.topVodList = vodStreams
    activity.bottomVodList = seriesList
}
