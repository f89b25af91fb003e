/*
 * Checks what SplashWarmupTask.proceed does with a given AppInfoModel on a SplashActivity.
 * proceed() starts the splash while the maker host property points at a local socket that is bound
 * but never read. It cancels the coroutines the activity started on its own, puts the property
 * back, then launches the task in the activity's lifecycle scope and polls for the next started
 * intent. The tests cover a good playlist being saved and opening the home screen, an expired
 * device, bad accounts falling through from playlist_position with wrap-around, and reuse of a
 * cache saved for the same server and account.
 */
package app.tasks2

import android.content.Context
import android.content.Intent
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import app.parental.AppGlobals
import app.parental.SessionStore
import com.example.unitv.AppRun
import com.example.unitv.R
import com.example.unitv.activities.ChangePlaylistActivity
import com.example.unitv.activities.MainActivity
import com.example.unitv.activities.SplashActivity
import com.example.unitv.models.AppInfoModel
import com.example.unitv.models.LiveStream
import com.example.unitv.network.RetrofitClient
import com.google.gson.Gson
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.job
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import java.net.ServerSocket

/** Behind the device check: what the splash does with the AppInfoModel a good panel answer would give. */
@RunWith(RobolectricTestRunner::class)
class SplashWarmupTaskTest {
    private val ctx: Context get() = RuntimeEnvironment.getApplication()
    private val session get() = ctx.getSharedPreferences("UnitVPrefs", Context.MODE_PRIVATE)
    private val panel get() = ctx.getSharedPreferences("PREF_PANEL", Context.MODE_PRIVATE)
    private fun url(user: String, pass: String, host: String = "127.0.0.1") =
        AppInfoModel.UrlModel(0, "http://$host:${AppRun.iptv.address.port}/get.php?username=$user&password=$pass&type=m3u_plus")

    @Before
    fun reset() {
        AppRun.maker
        // Retrofit starts each test on an address other than the playlist's; the last check of the
        // first test shows the task moves it to the playlist server.
        RetrofitClient.configureRetrofit("http://127.0.0.1:9/")
        // Every process-wide list is emptied, so whatever the cache test later finds in AppGlobals
        // was put there by the task.
        AppGlobals.apply { user = null; liveCategories = emptyList(); liveStreams = emptyList(); vodCategories = emptyList()
            vodStreams = emptyList(); seriesList = emptyList(); seriesCategories = emptyList() }
    }

    /** Starts the splash as the launcher does, stops its own start (the panel refuses) and goes on with [info]. */
    private fun proceed(info: AppInfoModel): Pair<SplashActivity, Intent> {
        // The panel is a host that never answers while the start runs, so its own start is still waiting when cancelled.
        val panelHost = System.getProperty("unitv.maker")
        // The socket is bound only while the activity is built and its start is cancelled; use
        // closes it afterwards.
        val c = ServerSocket(0).use { silent ->
            System.setProperty("unitv.maker", "http://127.0.0.1:${silent.localPort}")
            // setup() takes the activity through create, start and resume, and the splash launches
            // its own start during that.
            Robolectric.buildActivity(SplashActivity::class.java).setup()
                .also { it.get().lifecycleScope.coroutineContext.job.cancelChildren() }
        }
        System.setProperty("unitv.maker", panelHost)
        val splash = c.get()
        // cancelChildren left the scope's job active, so this new launch runs normally.
        splash.lifecycleScope.launch { SplashWarmupTask(splash).proceed(info) }
        var next: Intent? = null
        // next keeps the first intent found, so later polls cannot overwrite it. Thirty seconds
        // leaves time to download every list.
        assertTrue(AppRun.until(30_000) { next = next ?: AppRun.nextStarted(); next != null })
        return splash to next!!
    }

    private fun status(splash: SplashActivity) = splash.findViewById<TextView>(R.id.tvSplashStatus).text.toString()

    @Test
    fun aGoodPlaylistIsSavedLoadedAndOpensTheHome() {
        val info = AppInfoModel("AA:BB", "KEY", "2099-12-31", result = listOf(url("teste", "teste123")))
        val (splash, next) = proceed(info)
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        assertEquals("Tudo pronto, Aproveite todos nossos conteudos", status(splash))
        // The base URL is stored as AppRun.iptvUrl with a trailing slash; username and password
        // come from the playlist URL's query.
        assertEquals(listOf(AppRun.iptvUrl + "/", "teste", "teste123"),
            listOf("baseUrl", "username", "password").map { session.getString(it, null) })
        assertEquals("KEY", panel.getString("device_key", null))
        // The whole model is stored as its Gson JSON, so this string changes with every field of
        // AppInfoModel.
        assertEquals(Gson().toJson(info), panel.getString("APP_INFO_MODEL", null))
        assertTrue(SessionStore.loadLiveStreams(ctx)!!.any { it.name == "Globo SD" })
        // Retrofit, which reset pointed elsewhere, now reaches the playlist's server.
        assertTrue(runBlocking { RetrofitClient.api.getUserInfo("teste", "teste123") }.isSuccessful)
    }

    @Test
    fun anExpiredDeviceGoesToChangePlaylist() {
        // An expiry date in the past ends the run before any login is saved, so baseUrl stays
        // unset.
        val (splash, next) = proceed(AppInfoModel(expiredDate = "2020-01-31", result = listOf(url("teste", "teste123"))))
        assertEquals(ChangePlaylistActivity::class.java.name, next.component!!.className)
        assertEquals("Sua assinatura expirou.", ShadowToast.getTextOfLatestToast())
        assertEquals("Desculpe, Assinatura expirada.", status(splash))
        assertEquals(null, session.getString("baseUrl", null))
    }

    // From playlist_position on, wrapping round: expired, blocked and wrong accounts fall through to the next.
    @Test
    fun badAccountsFallThroughFromThePlaylistPosition() {
        // The task starts at index 1. The expired, blocked and wrong-password accounts at 1, 2 and
        // 3 fail, and index 4 succeeds, so the localhost entry at 0 is never tried; the saved
        // baseUrl being iptvUrl confirms that.
        panel.edit().putInt("playlist_position", 1).commit()
        val lists = listOf(url("teste", "teste123", "localhost"), url("vencido", "vencido123"),
            url("bloqueado", "bloqueado123"), url("teste", "errada"), url("teste", "teste123"))
        val (_, next) = proceed(AppInfoModel(expiredDate = "2099-12-31", result = lists))
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        assertEquals(AppRun.iptvUrl + "/", session.getString("baseUrl", null))

        session.edit().clear().commit()
        // Only the three bad accounts: after going round the whole list with none valid, the
        // splash sends the user to ChangePlaylistActivity.
        val (splash, last) = proceed(AppInfoModel(expiredDate = "2099-12-31", result = lists.subList(1, 4)))
        assertEquals(ChangePlaylistActivity::class.java.name, last.component!!.className)
        assertEquals("Desculpe Nenhum servidor válido.", status(splash))
    }

    // A cache saved for this server and account is used instead of a new download.
    @Test
    fun aCacheOfTheSameAccountIsUsed() {
        // The saved server and user match the playlist's, so the one-channel cache is loaded
        // instead of the panel's channels.
        SessionStore.saveServerInfo(ctx, AppRun.iptvUrl + "/", "teste")
        SessionStore.saveLiveStreams(ctx, listOf(LiveStream("Canal do cache", 9)))
        val (_, next) = proceed(AppInfoModel(expiredDate = "2099-12-31", result = listOf(url("teste", "teste123"))))
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        assertEquals(listOf("Canal do cache"), AppGlobals.liveStreams.map { it.name })
        // Storage still holds the cache afterwards, so no download overwrote it.
        assertEquals(listOf("Canal do cache"), SessionStore.loadLiveStreams(ctx)!!.map { it.name })
    }
}
