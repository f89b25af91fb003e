package com.example.unitv

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.sun.net.httpserver.HttpServer
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.DevicePanelServer
import standin.MakerServer
import standin.XtreamPanelServer
import java.io.File
import java.nio.file.Paths
import java.time.Duration

/** Test support: runs the app under Robolectric the way the device does, with real time for the network threads. */
object AppRun {
    /** The maker's endpoints and device panel (always refuses) on one host, which "unitv.maker" points the app at. */
    val maker: HttpServer by lazy {
        MakerServer.start(0, Paths.get("stubs/standin/maker/maker.json")).also {
            DevicePanelServer.register(it)
            System.setProperty("unitv.maker", "http://127.0.0.1:${it.address.port}")
        }
    }

    /** The IPTV panel (Xtream API) with the data file's accounts. */
    val iptv: HttpServer by lazy { XtreamPanelServer.start(0, "stubs/standin/xtream-data.json") }
    val iptvUrl get() = "http://127.0.0.1:${iptv.address.port}"

    /** The device starts Picasso's provider with the process; Robolectric only on demand. */
    fun startProviders() {
        try {
            Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider::class.java)
        } catch (_: IllegalStateException) {
        }
    }

    /**
     * Behind the licence check: the session the program saves after a good check (UnitVPrefs pointing at the IPTV
     * stand-in, Retrofit configured), with the process-wide lists emptied as in a new process.
     */
    fun signIn(user: String = "teste", password: String = "teste123") {
        val ctx = RuntimeEnvironment.getApplication()
        ctx.getSharedPreferences("UnitVPrefs", android.content.Context.MODE_PRIVATE).edit()
            .putString("baseUrl", iptvUrl).putString("username", user).putString("password", password)
            .putBoolean("isLoggedIn", true).commit()
        com.example.unitv.network.RetrofitClient.configureRetrofit(iptvUrl)
        app.parental.AppGlobals.apply {
            this.user = null; liveCategories = emptyList(); liveStreams = emptyList(); vodCategories = emptyList()
            vodStreams = emptyList(); seriesList = emptyList(); seriesCategories = emptyList()
        }
    }

    /** Lets [ms] milliseconds pass: the main looper's clock and real time for background threads. */
    fun pump(ms: Long, step: Long = 50) {
        var left = ms
        while (left > 0) {
            Thread.sleep(step)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step))
            left -= step
        }
    }

    /** Pumps until [done] holds or [ms] pass; returns whether it held. */
    fun until(ms: Long, done: () -> Boolean): Boolean {
        var left = ms
        while (left > 0) {
            if (done()) return true
            pump(50); left -= 50
        }
        return done()
    }

    fun nextStarted(): Intent? = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    @Suppress("UNCHECKED_CAST")
    fun launch(intent: Intent): Activity {
        val cls = Class.forName(intent.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    /** Starts [first], then follows each activity it starts for [ms] milliseconds; returns the top one. */
    fun follow(first: Activity, ms: Long): Activity {
        var top = first
        var left = ms
        while (left > 0) {
            pump(100); left -= 100
            val next = nextStarted() ?: continue
            top = launch(next)
        }
        return top
    }

    /** The text of every visible TextView on the screen, top to bottom. */
    fun visibleText(activity: Activity): List<String> {
        val out = mutableListOf<String>()
        fun walk(v: View) {
            if (v.visibility != View.VISIBLE) return
            if (v is TextView && v.text.isNotBlank()) out.add(v.text.toString())
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(activity.window.decorView)
        return out
    }

    /** Draws the screen into a PNG (needs @GraphicsMode(NATIVE)). */
    fun screenshot(activity: Activity, file: File) {
        val root = activity.window.decorView
        val w = if (root.width > 0) root.width else 1280
        val h = if (root.height > 0) root.height else 720
        val bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bmp))
        file.parentFile?.mkdirs()
        file.outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
