package app.tasks2

import app.parental.AppGlobals
import app.parental.SessionStore
import com.example.unitv.activities.MainActivity
import com.example.unitv.models.Category
import com.example.unitv.models.EpgChannel
import com.example.unitv.models.LiveStream
import com.example.unitv.models.Series
import com.example.unitv.models.UserInfo
import com.example.unitv.models.VodStream

suspend fun saveUserData(
    activity: MainActivity,
    userInfo: UserInfo,
    liveStreams: List<LiveStream>,
    vodStreams: List<VodStream>,
    seriesList: List<Series>,
    categories: List<Category>,
    favorites: List<LiveStream>,
    epgChannels: List<EpgChannel>,
    username: String,
    password: String
) {
    // Every list and the credentials are saved through SessionStore first. The in-memory copies
    // are set only after all save calls return.
    SessionStore.saveUserInfo(activity, userInfo)
    SessionStore.saveLiveStreams(activity, liveStreams)
    SessionStore.saveVodStreams(activity, vodStreams)
    SessionStore.saveSeriesList(activity, seriesList)
    SessionStore.saveCategories(activity, categories)
    SessionStore.saveFavorites(activity, favorites)
    SessionStore.saveEpgChannels(activity, epgChannels)
    SessionStore.saveCredentials(activity, username, password)
    // Each AppGlobals field and activity list takes exactly the argument assigned below, whatever
    // its name. Readers of these fields get these values.
    AppGlobals.user = userInfo
    AppGlobals.favorites = liveStreams
    AppGlobals.recentChannels = vodStreams
    AppGlobals.movies = seriesList
    AppGlobals.series = categories
    AppGlobals.history = favorites
    AppGlobals.channelGroups = epgChannels
    activity.topVodList = categories
    activity.bottomVodList = epgChannels
}
