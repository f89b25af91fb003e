package com.example.unitv

import com.example.unitv.activities.SplashActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start example (README): starts the stand-in servers, launches the launcher activity under Robolectric as the
 * host does, follows the activities it starts, then prints the visible text of the top screen and writes its PNG.
 * Run: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        println("Maker and device panel stand-in: http://127.0.0.1:${AppRun.maker.address.port}")
        println("IPTV panel stand-in: ${AppRun.iptvUrl} (teste / teste123)")
        AppRun.startProviders()
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val top = AppRun.follow(splash, (System.getProperty("startSeconds") ?: "8").toLong() * 1000)
        println("Top screen: ${top.javaClass.simpleName}")
        AppRun.visibleText(top).forEach { println("  | $it") }
        val png = File("target/start.png")
        AppRun.screenshot(top, png)
        println("Screenshot: ${png.absolutePath}")
    }
}
