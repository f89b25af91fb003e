/*
 * Persists a freshly loaded login session in three places, then points Retrofit at the session's
 * server. save writes the user info, the three category lists, the three content lists and the
 * server info through SessionStore. It copies the same lists into AppGlobals, stores baseUrl,
 * username, password and isLoggedIn in UnitVPrefs, and finally calls
 * RetrofitClient.configureRetrofit with baseUrl.
 */
package app.tasks2

import android.content.Context
import app.parental.AppGlobals
import app.parental.SessionStore
import com.example.unitv.models.LiveCategory
import com.example.unitv.models.LiveStream
import com.example.unitv.models.Series
import com.example.unitv.models.SeriesCategory
import com.example.unitv.models.VodCategory
import com.example.unitv.models.UserInfo
import com.example.unitv.models.VodStream
import com.example.unitv.network.RetrofitClient

/**
 * Salva a sessão de login no cache local, no cache em RAM e nas preferências.
 */
class SessionSaver(
    private val activity: Context,
    private val userInfo: UserInfo,
    private val liveCategories: List<LiveCategory>,
    private val vodCategories: List<VodCategory>,
    private val seriesCategories: List<SeriesCategory>,
    private val liveStreams: List<LiveStream>,
    private val vodStreams: List<VodStream>,
    private val seriesList: List<Series>,
    private val baseUrl: String,
    private val username: String,
    private val password: String
) {

    suspend fun save() {
        // Salva tudo pro cache local
        SessionStore.saveUserInfo(activity, userInfo)
        SessionStore.saveLiveCategories(activity, liveCategories)
        SessionStore.saveVodCategories(activity, vodCategories)
        SessionStore.saveSeriesCategories(activity, seriesCategories)
        SessionStore.saveLiveStreams(activity, liveStreams)
        SessionStore.saveVodStreams(activity, vodStreams)
        SessionStore.saveSeriesList(activity, seriesList)
        SessionStore.saveServerInfo(activity, baseUrl, username)

        // popula o cache em RAM do AppGlobals
        AppGlobals.user = userInfo
        AppGlobals.liveCategories = liveCategories
        AppGlobals.liveStreams = liveStreams
        AppGlobals.vodCategories = vodCategories
        AppGlobals.vodStreams = vodStreams
        AppGlobals.seriesList = seriesList
        AppGlobals.seriesCategories = seriesCategories

        // initialize runs only after the AppGlobals fields are set. Any exception it throws is
        // swallowed, so the preferences and Retrofit steps below still run.
        try {
            AppGlobals.initialize(activity)
        } catch (_: Exception) {}

        // Salva as chaves de login nas preferências
        activity.getSharedPreferences("UnitVPrefs", Context.MODE_PRIVATE).edit().apply {
            putString("baseUrl", baseUrl)
            putString("username", username)
            putString("password", password)
            putBoolean("isLoggedIn", true)
            // apply() makes the values visible to later reads in this process at once, while the
            // disk write finishes in the background.
            apply()
        }

        RetrofitClient.configureRetrofit(baseUrl)
    }
}
