package com.example.unitv.activities

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import app.parental.AppGlobals
import app.parental.SessionStore
import com.example.unitv.AppRun
import com.example.unitv.R
import com.example.unitv.models.UserApiResponse
import com.example.unitv.network.RetrofitClient
import com.google.gson.Gson
import kotlinx.coroutines.runBlocking
import org.junit.Assert.*
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

/** Test support (search): the session as the home's load saves it; the home menu. */
object HomeMenu {
    private val ctx get() = RuntimeEnvironment.getApplication()

    fun saveSession() {
        AppRun.maker; AppRun.signIn(); AppRun.startProviders()
        val api = RetrofitClient.api; val u = "teste"; val p = "teste123"
        runBlocking { with(SessionStore) {
            // The user info comes back as a raw body, which is parsed with Gson into
            // UserApiResponse; a missing userInfo fails the setup.
            saveUserInfo(ctx, Gson().fromJson(api.getUserInfo(u, p).body()!!.string(), UserApiResponse::class.java).userInfo!!)
            saveLiveCategories(ctx, api.getLiveCategories(u, p).body()!!)
            saveLiveStreams(ctx, api.getLiveStreams(u, p).body()!!)
            saveVodCategories(ctx, api.getVodCategories(u, p).body()!!)
            saveVodStreams(ctx, api.getVodStreams(u, p).body()!!)
            saveSeriesCategories(ctx, api.getSeriesCategories(u, p).body()!!)
            saveSeriesList(ctx, api.getSeries(u, p).body()!!)
        } }
    }

    /** The home screen (it restores the lists into AppGlobals), then its menu entry [label]. */
    fun home(label: String): MainActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java, Intent(ctx, MainActivity::class.java)).setup().get()
        // Waits both for the home layout field and for the restored films, so the menu is built
        // and the lists are in place before the click.
        assertTrue(AppRun.until(20_000) { main.layoutV1 != null && AppGlobals.vodStreams.isNotEmpty() })
        // Drains earlier intents, so started() returns the one this click started.
        while (AppRun.nextStarted() != null) Unit
        click(main.window.decorView, label)
        return main
    }

    fun open(label: String) = home(label).let { AppRun.launch(started()) }

    fun started(): Intent = AppRun.nextStarted() ?: throw AssertionError("nothing started")

    fun texts(v: View): List<String> = when {
        // isShown also checks the ancestors, so text in a hidden parent is skipped; the texts come
        // out depth-first, in child order.
        !v.isShown -> emptyList()
        v is TextView -> listOf(v.text.toString()).filter { it.isNotBlank() }
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    fun shows(v: () -> View, vararg t: String) {
        // The wait's result is ignored on purpose: assertEquals then fails with the expected and
        // actual lists side by side.
        AppRun.until(10_000) { texts(v()) == t.toList() }
        assertEquals(t.toList(), texts(v()))
    }

    private fun find(v: View, text: String): View? =
        if (v is TextView && v.text.toString() == text && v.isShown) v
        else if (v is ViewGroup) (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it), text) } else null

    fun click(root: View, text: String) {
        var v = find(root, text) ?: throw AssertionError("no \"$text\"")
        // Climbs to the nearest clickable ancestor, so a label inside a clickable row clicks the
        // whole row.
        while (!v.isClickable) v = v.parent as View
        v.performClick()
        AppRun.pump(300)
    }

    fun enterPin(pin: String) {
        // Unlike the channel tests' enterPin, this does not check that the dialog is showing.
        val d = ShadowDialog.getLatestDialog()
        d.findViewById<EditText>(R.id.inputPin).setText(pin)
        d.findViewById<Button>(R.id.btnPinConfirm).performClick()
        AppRun.pump(300)
    }
}
