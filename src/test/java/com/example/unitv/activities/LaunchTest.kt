/*
 * Checks the launch path when the device panel refuses: SplashActivity shows the refusal, then
 * starts ChangePlaylistActivity, which shows its own refusal once it is launched.
 */
package com.example.unitv.activities

import com.example.unitv.AppRun
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LaunchTest {
    @Test
    fun launcherAsksTheDevicePanelAndOpensChangePlaylistOnRefusal() {
        AppRun.maker
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        assertTrue(AppRun.until(10_000) { "Desculpe, Dispositivo não cadastrado" in AppRun.visibleText(splash) })
        var next = AppRun.nextStarted()
        // The intent may have been started while the message was awaited, so the first non-null
        // result is kept.
        AppRun.until(5_000) { next = next ?: AppRun.nextStarted(); next != null }
        assertEquals(ChangePlaylistActivity::class.java.name, next!!.component!!.className)
        val change = AppRun.launch(next!!)
        assertTrue(AppRun.until(10_000) { "Dispositivo não cadastrado" in AppRun.visibleText(change) })
    }
}
