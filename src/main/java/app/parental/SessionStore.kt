/*
 * Keeps each slot in its own JSON file. A write goes to a temp file that is then renamed over the
 * target, and a read parses the file back with Gson into a typed object or list. read and write
 * are both @Synchronized on this object, so within the process a read never overlaps a write. A
 * missing or unparsable file reads as null rather than as an empty value. GlobalsLoader then
 * leaves the matching AppGlobals slot as it is.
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
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.File
import java.lang.reflect.Type

/**
 * The session saved on disk: the account, the panel's lists and the credentials, one JSON file each
 * under files/AppCache. Each slot fills the AppGlobals field of the same meaning.
 */
object SessionStore {
    /**
     * Each key below becomes "<key>.json" in this folder; for example, live_streams is stored as
     * files/AppCache/live_streams.json.
     */
    private const val DIR = "AppCache"
    private const val USER = "user_info"
    private const val LIVE_CATEGORIES = "live_categories"
    private const val LIVE_STREAMS = "live_streams"
    private const val VOD_CATEGORIES = "vod_categories"
    private const val VOD_STREAMS = "vod_streams"
    private const val SERIES_CATEGORIES = "series_categories"
    private const val SERIES = "series"
    private const val SERVER = "server_info"
    private const val CREDENTIALS = "credentials"

    private val gson = Gson()

    // --- account ---
    fun saveUserInfo(context: Context, userInfo: UserInfo) = write(context, USER, userInfo)
    /**
     * This is the same file as saveUserInfo. It stores the account only, not the lists.
     */
    fun saveSession(context: Context, userInfo: UserInfo) = saveUserInfo(context, userInfo)
    fun loadUser(context: Context): UserInfo? = read(context, USER, UserInfo::class.java)
    /**
     * This is the same as loadUser.
     */
    fun loadUserInfo(context: Context): UserInfo? = loadUser(context)

    // --- live: categories (AppGlobals.liveCategories) and channels (AppGlobals.liveStreams) ---
    fun saveLiveCategories(context: Context, list: List<LiveCategory>) = write(context, LIVE_CATEGORIES, list)
    /**
     * readList passes the element class, so Gson builds List<LiveCategory> and not a list of
     * generic maps.
     */
    fun loadLiveCategories(context: Context): List<LiveCategory>? = readList(context, LIVE_CATEGORIES, LiveCategory::class.java)
    fun saveLiveStreams(context: Context, list: List<LiveStream>) = write(context, LIVE_STREAMS, list)
    fun loadLiveStreams(context: Context): List<LiveStream>? = readList(context, LIVE_STREAMS, LiveStream::class.java)

    // --- movies: categories (AppGlobals.vodCategories) and entries (AppGlobals.vodStreams) ---
    fun saveVodCategories(context: Context, list: List<VodCategory>) = write(context, VOD_CATEGORIES, list)
    fun loadVodCategories(context: Context): List<VodCategory>? = readList(context, VOD_CATEGORIES, VodCategory::class.java)
    fun saveVodStreams(context: Context, list: List<VodStream>) = write(context, VOD_STREAMS, list)
    fun loadVodStreams(context: Context): List<VodStream>? = readList(context, VOD_STREAMS, VodStream::class.java)

    // --- series: categories (AppGlobals.seriesCategories) and entries (AppGlobals.seriesList) ---
    fun saveSeriesCategories(context: Context, list: List<SeriesCategory>) = write(context, SERIES_CATEGORIES, list)
    fun loadSeriesCategories(context: Context): List<SeriesCategory>? = readList(context, SERIES_CATEGORIES, SeriesCategory::class.java)
    fun saveSeriesList(context: Context, list: List<Series>) = write(context, SERIES, list)
    fun loadSeries(context: Context): List<Series>? = readList(context, SERIES, Series::class.java)

    // --- panel address and account names ---
    fun saveServerInfo(context: Context, baseUrl: String, username: String) =
        write(context, SERVER, mapOf("baseUrl" to baseUrl, "username" to username))
    /**
     * The Map<String, String> type token keeps both values as text. CacheLoader compares them with
     * the current baseUrl and username to decide whether the cache belongs to this account.
     */
    fun loadServerInfo(context: Context): Map<String, String>? =
        read(context, SERVER, TypeToken.getParameterized(Map::class.java, String::class.java, String::class.java).type)
    /**
     * The password is stored here as plain JSON text next to the username.
     */
    fun saveCredentials(context: Context, username: String, password: String) =
        write(context, CREDENTIALS, mapOf("username" to username, "password" to password))

    /**
     * The path is built from filesDir at each call, so the folder does not have to exist yet.
     */
    private fun file(context: Context, key: String): File = File(File(context.filesDir, DIR), "$key.json")

    @Synchronized
    private fun write(context: Context, key: String, value: Any) {
        val target = file(context, key)
        // mkdirs creates AppCache on the first write and does nothing after that.
        target.parentFile?.mkdirs()
        val tmp = File(target.parentFile, "$key.json.tmp")
        // The JSON goes to the .tmp file first, so a failure during writing leaves the previous
        // target file as it was.
        tmp.writeText(gson.toJson(value))
        // If the first rename fails, the old target is deleted and the rename is tried once more.
        if (!tmp.renameTo(target)) {
            target.delete()
            tmp.renameTo(target)
        }
    }

    @Synchronized
    private fun <T> read(context: Context, key: String, type: Type): T? {
        val f = file(context, key)
        // A missing file gives null, the same as a file that does not parse.
        if (!f.exists()) return null
        return try {
            // The element type comes from the caller's type argument, so T must match the Type
            // passed in.
            gson.fromJson<T>(f.readText(), type)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * This wraps element in List<element> for read. An empty JSON array gives an empty list, not
     * null.
     */
    private fun <T> readList(context: Context, key: String, element: Class<T>): List<T>? =
        read(context, key, TypeToken.getParameterized(List::class.java, element).type)
}
