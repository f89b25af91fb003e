/*
 * Exercises SettingsActivity: clearing the three kinds of saved viewing history, changing the
 * parental PIN through its dialog, and resetting the app. @Before signs in and fills vod_resume,
 * series_resume, series_continue and live_recent, so each clear button has something to remove.
 * Helpers click a view and pump the main loop, open the PIN-change dialog, and fill its current,
 * new and confirm fields. A changed PIN is checked both in AdultContentFilter's preferences and
 * through its own PIN dialog, so the two must share where the PIN is kept.
 */
package com.example.unitv.activities

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.parental.AdultContentFilter
import app.parental.SessionStore
import com.example.unitv.AppRun
import com.example.unitv.R
import com.example.unitv.models.UserInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SettingsActivityTest {
    /**
     * The application of the running test; every prefs() call opens its files through it.
     */
    private val ctx: Context = RuntimeEnvironment.getApplication()
    private fun prefs(name: String) = ctx.getSharedPreferences(name, Context.MODE_PRIVATE)

    @Before
    fun session() {
        AppRun.signIn()
        prefs("vod_resume").edit().putLong("vod_1001", 60_000L).putLong("vod_dur_1001", 600_000L).commit()
        prefs("series_resume").edit().putLong("ep_30001", 90_000L).commit()
        prefs("series_continue").edit().putString("order", "[\"2001\"]").commit()
        prefs("live_recent").edit().putString("ids", "101").commit()
    }

    /** As the home menu opens it (no extras). */
    private fun open(): SettingsActivity =
        Robolectric.buildActivity(SettingsActivity::class.java, Intent(ctx, SettingsActivity::class.java)).setup().get()

    /**
     * The short pump lets toasts and dialogs started by the click appear before the caller checks
     * them.
     */
    private fun click(a: SettingsActivity, id: Int) { a.findViewById<View>(id).performClick(); AppRun.pump(100) }

    /**
     * Returns the latest dialog, which must be the one the button just opened and must be showing.
     */
    private fun pinDialog(a: SettingsActivity): Dialog {
        click(a, R.id.btnChangePin)
        return ShadowDialog.getLatestDialog().also { assertTrue(it.isShowing) }
    }

    private fun type(d: Dialog, current: String, new: String, confirm: String) {
        d.findViewById<EditText>(R.id.et_pin_current).setText(current)
        d.findViewById<EditText>(R.id.et_pin_new).setText(new)
        d.findViewById<EditText>(R.id.et_pin_confirm).setText(confirm)
    }

    @Test
    fun clearsResumeAndRecentsChangesThePinAndResetsTheApp() {
        val a = open()
        click(a, R.id.btnClearVodResume)
        assertEquals("VOD: Continuar Assistindo limpo!", ShadowToast.getTextOfLatestToast())
        assertTrue(prefs("vod_resume").all.isEmpty())
        click(a, R.id.btnClearSeriesResume)
        assertEquals("Séries: Continuar Assistindo limpo!", ShadowToast.getTextOfLatestToast())
        assertTrue(prefs("series_resume").all.isEmpty() && prefs("series_continue").all.isEmpty())
        click(a, R.id.btnClearLiveRecent)
        assertEquals("LIVE: Recentes limpos!", ShadowToast.getTextOfLatestToast())
        assertTrue(prefs("live_recent").all.isEmpty())

        // A good change: the parental gate takes the new PIN, not the default.
        val d = pinDialog(a)
        // "0000" is taken as the current PIN because none has been set yet in this test.
        type(d, "0000", "4321", "4321")
        d.findViewById<Button>(R.id.btn_confirm).performClick()
        assertFalse(d.isShowing)
        assertEquals("PIN alterado com sucesso!", ShadowToast.getTextOfLatestToast())
        val results = mutableListOf<Boolean>()
        // One result per attempt: the old PIN gives false, the new one true; a gate still open
        // after a wrong PIN is cancelled so the next attempt reads a fresh latest dialog.
        for (pin in listOf("0000", "4321")) {
            AdultContentFilter.showPinDialog(a) { results.add(it) }
            val gate = ShadowDialog.getLatestDialog()
            gate.findViewById<EditText>(R.id.inputPin).setText(pin)
            gate.findViewById<Button>(R.id.btnPinConfirm).performClick()
            if (gate.isShowing) gate.findViewById<Button>(R.id.btnPinCancel).performClick()
        }
        assertEquals(listOf(false, true), results)

        // Reset, yes: preferences and saved session go; the app restarts at the splash.
        SessionStore.saveUserInfo(a, UserInfo())
        click(a, R.id.btnResetApp)
        val confirm = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Isso vai apagar todos os dados. Deseja continuar?", confirm.findViewById<TextView>(android.R.id.message)!!.text.toString())
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppRun.pump(100)
        // The reset empties the base URL that sign-in stored, the PIN and the saved user.
        assertNull(prefs("UnitVPrefs").getString("baseUrl", null))
        assertNull(prefs(AdultContentFilter.PIN_PREFS).getString(AdultContentFilter.PIN_KEY, null))
        assertNull(SessionStore.loadUserInfo(a))
        val next = AppRun.nextStarted()!!
        assertEquals(SplashActivity::class.java.name, next.component!!.className)
        // The splash is started with FLAG_ACTIVITY_CLEAR_TASK and settings finishes, so nothing of
        // the old task remains.
        assertTrue(next.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        assertTrue(a.isFinishing)
    }

    @Test
    fun pinChangeErrorsStayInTheDialogAndResetNoKeepsData() {
        val a = open()
        val d = pinDialog(a)
        val status = d.findViewById<TextView>(R.id.tv_status)
        val confirm = d.findViewById<Button>(R.id.btn_confirm)
        // One case per check, in this order: wrong current PIN, a new PIN not 4 digits long, and a
        // confirmation that differs; each leaves the dialog open with its message shown.
        for ((fields, error) in listOf(
            listOf("1111", "4321", "4321") to "PIN atual incorreto.",
            listOf("0000", "12", "12") to "O novo PIN deve ter 4 dígitos.",
            listOf("0000", "4321", "4322") to "Os PINs não conferem.",
        )) {
            type(d, fields[0], fields[1], fields[2])
            confirm.performClick()
            assertEquals(error, status.text.toString())
            assertEquals(View.VISIBLE, status.visibility)
            assertTrue(d.isShowing)
        }
        // Done on the last field checks as the button does; fields keep 4 digits.
        type(d, "0000", "123456", "1234")
        // The field keeps only four digits, so "123456" becomes "1234" and matches the
        // confirmation.
        assertEquals("1234", d.findViewById<EditText>(R.id.et_pin_new).text.toString())
        d.findViewById<EditText>(R.id.et_pin_confirm).onEditorAction(EditorInfo.IME_ACTION_DONE)
        assertFalse(d.isShowing)
        assertEquals("1234", prefs(AdultContentFilter.PIN_PREFS).getString(AdultContentFilter.PIN_KEY, null))

        // Cancel and Back close without storing.
        for (close in listOf<(Dialog) -> Unit>(
            { it.findViewById<Button>(R.id.btn_cancel).performClick() },
            { it.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)); it.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)) },
        )) {
            val again = pinDialog(a)
            type(again, "1234", "9999", "9999")
            close(again)
            assertFalse(again.isShowing)
        }
        assertEquals("1234", prefs(AdultContentFilter.PIN_PREFS).getString(AdultContentFilter.PIN_KEY, null))

        // Reset, no: the dialog closes and the data stays.
        click(a, R.id.btnResetApp)
        val reset = ShadowDialog.getLatestDialog() as AlertDialog
        reset.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        AppRun.pump(100)
        assertFalse(reset.isShowing)
        // The base URL saved at sign-in is still there, nothing was started and settings did not
        // finish.
        assertEquals(AppRun.iptvUrl, prefs("UnitVPrefs").getString("baseUrl", null))
        assertFalse(a.isFinishing)
        assertNull(AppRun.nextStarted())
    }
}
