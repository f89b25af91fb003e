package com.example.unitv.activities

import android.content.Context
import android.content.Intent
import android.provider.Settings
import android.util.Base64
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import app.tasks2.AppInfoCallback
import com.bumptech.glide.c_2
import com.example.unitv.AppRun
import com.example.unitv.R
import com.example.unitv.models.AppInfoModel
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import standin.DevicePanelServer

@RunWith(RobolectricTestRunner::class)
class ChangePlaylistActivityTest {
    private val ctx: Context get() = RuntimeEnvironment.getApplication()
    private val opened = mutableListOf<ActivityController<ChangePlaylistActivity>>()
    /**
     * JUnit makes a new instance for each test, so each test gets its own id from System.nanoTime.
     */
    private val deviceId = "poll-" + System.nanoTime()

    // This device's panel requests (screens of other tests may still poll).
    private fun polls() = DevicePanelServer.REQUESTS.count { it.startsWith("/api/app_info.php ") &&
        String(Base64.decode(JSONObject(it.substringAfter(' ')).getString("data"), 0)).contains(Base64.encodeToString(deviceId.toByteArray(), 2)) }

    @Before
    fun panel() {
        // Reading the lazy property starts the maker and device panel and sets "unitv.maker"
        // before the activity needs them.
        AppRun.maker
        Settings.Secure.putString(ctx.contentResolver, Settings.Secure.ANDROID_ID, deviceId)
    }

    @After
    fun close() {
        // runCatching lets one failing teardown pass without skipping the other controllers.
        opened.forEach { runCatching { it.pause().stop().destroy() } }
    }

    // As SplashNavigationRunnable opens it, then waits for the panel's (refusing) first answer.
    private fun open() = Robolectric.buildActivity(ChangePlaylistActivity::class.java,
        Intent(ctx, ChangePlaylistActivity::class.java)).setup().also { c ->
        opened.add(c)
        // Every test starts after the panel's first refusal is on screen.
        assertTrue(AppRun.until(15_000) { "Dispositivo não cadastrado" in AppRun.visibleText(c.get()) })
    }

    @Test
    fun showsMacKeyAndQrAndThePanelsRefusal() {
        val a = open().get()
        val text = AppRun.visibleText(a)
        // The value c_2.r gives for the activity must appear upper-cased among the visible texts,
        // and the QR page is loaded with that same value as its mac parameter.
        assertTrue(c_2.r(a).uppercase() in text)
        assertTrue(deviceId.uppercase() in text)
        assertTrue(shadowOf(a.findViewById<WebView>(R.id.qrCode)).lastLoadedUrl.endsWith("/qr.php?mac=" + c_2.r(a)))
        assertEquals("Dispositivo não cadastrado", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun pollsEvery3And5SecondsWhileOpenAndStopsOnClose() {
        val c = open()
        val first = polls()
        AppRun.pump(5_000) // the poll of onResume and one 3.5 s later
        val open = polls() - first
        // A range rather than an exact count allows for the timing of real-time threads against
        // the pumped looper.
        assertTrue("polls in 5 s: $open", open in 1..3)
        c.pause().stop().destroy()
        opened.remove(c)
        // The 500 ms pause lets a request already on its way finish before the count is taken;
        // after that, 4.5 s must add none.
        AppRun.pump(500)
        val closed = polls()
        AppRun.pump(4_500)
        assertEquals(closed, polls())
    }

    @Test
    fun buttonsRefreshOpenLoginAndRestart() {
        var a = open().get()
        // Resetting toasts makes the wait below succeed only on a toast that came after the
        // refresh click.
        ShadowToast.reset()
        val before = polls()
        a.findViewById<Button>(R.id.btnRefresh).performClick()
        assertTrue(AppRun.until(15_000) { ShadowToast.getTextOfLatestToast() == "Dispositivo não cadastrado" })
        assertTrue(polls() > before)

        a.findViewById<Button>(R.id.btnLogin).performClick()
        assertEquals(LoginActivity::class.java.name, AppRun.nextStarted()!!.component!!.className)
        assertTrue(a.isFinishing)

        a = open().get()
        a.findViewById<Button>(R.id.btnRestart).performClick()
        val restart = AppRun.nextStarted()!!
        assertEquals(SplashActivity::class.java.name, restart.component!!.className)
        // The restart must carry exactly these two flags, which clear the task and start
        // SplashActivity as a new root.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.flags)
        assertTrue(a.isFinishing)
    }

    @Test
    fun panelAnswersNoneSameOrNewAndAChosenListRestartsTheSplash() {
        val a = open().get()
        val status = a.findViewById<TextView>(R.id.tvPlaylistStatus)
        ShadowToast.reset()
        // A null answer changes nothing and shows no toast.
        AppInfoCallback(false, a)(null)
        assertEquals(0, ShadowToast.shownToastCount())

        val info = AppInfoModel("AA:BB", "KEY1", "2099-12-31", result = listOf(
            AppInfoModel.UrlModel(1, "http://a.example/get.php?username=u1&password=p1"),
            AppInfoModel.UrlModel(2, "http://b.example/get.php?username=u2&password=p2")))
        // The first answer, with the flag false, shows the expiry date, builds one button for each
        // URL and stores the URLs and expiry date in PREF_PANEL, all without a toast.
        AppInfoCallback(false, a)(info)
        assertEquals("Dispositivo cadastrado. Validade: 2099-12-31", status.text.toString())
        val urls = a.findViewById<LinearLayout>(R.id.urlList)
        assertEquals(listOf("Lista 1", "Lista 2"), (0 until urls.childCount).map { (urls.getChildAt(it) as Button).text })
        val panel = ctx.getSharedPreferences("PREF_PANEL", Context.MODE_PRIVATE)
        assertTrue(panel.getString("urls_json", "")!!.contains("b.example"))
        assertEquals("2099-12-31", panel.getString("expire_date", null))
        assertEquals(0, ShadowToast.shownToastCount())

        // The same info again, this time with the flag true, reports that nothing changed both in
        // the status text and in a toast, and keeps the two buttons.
        AppInfoCallback(true, a)(info.copy())
        assertEquals("Nenhuma alteração na lista.", status.text.toString())
        assertEquals("Nenhuma alteração na lista.", ShadowToast.getTextOfLatestToast())
        assertEquals(2, urls.childCount)

        val session = ctx.getSharedPreferences("UnitVPrefs", Context.MODE_PRIVATE)
        // Seeds an old session so the check below can show that choosing a list clears it.
        session.edit().putString("baseUrl", "http://old.example/").putBoolean("isLoggedIn", true).commit()
        urls.getChildAt(1).performClick()
        var next: Intent? = null
        // Keeps the first intent seen, because a later nextStarted call would return null for an
        // intent already taken.
        assertTrue(AppRun.until(10_000) { next = next ?: AppRun.nextStarted(); next != null })
        assertEquals(SplashActivity::class.java.name, next!!.component!!.className)
        // The second button stores position 1, counted from zero.
        assertEquals(1, panel.getInt("playlist_position", -1))
        assertEquals(null, session.getString("baseUrl", null))
        assertFalse(session.getBoolean("isLoggedIn", true))
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.pbPlaylist).visibility)
        assertTrue(a.isFinishing)
    }
}
