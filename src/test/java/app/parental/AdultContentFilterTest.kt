package app.parental

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.unitv.AppRun
import com.example.unitv.R
import com.example.unitv.activities.FilmesActivity
import com.example.unitv.network.RetrofitClient
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The parental PIN gate as the movie screen uses it on its adult category ("Adultos XXX", one movie). */
@RunWith(RobolectricTestRunner::class)
class AdultContentFilterTest {
    private val ctx: Context = RuntimeEnvironment.getApplication()
    private val pinPrefs get() = ctx.getSharedPreferences(AdultContentFilter.PIN_PREFS, Context.MODE_PRIVATE)
    private lateinit var screen: FilmesActivity

    @Before
    fun movieScreen() {
        AppRun.startProviders()
        AppRun.signIn()
        // The lists the home screen's loader leaves in memory.
        runBlocking {
            AppGlobals.vodCategories = RetrofitClient.api.getVodCategories("teste", "teste123").body()!!
            AppGlobals.vodStreams = RetrofitClient.api.getVodStreams("teste", "teste123").body()!!
        }
        screen = Robolectric.buildActivity(FilmesActivity::class.java, Intent(ctx, FilmesActivity::class.java)).setup().get()
        assertTrue(AppRun.until(15_000) { grid().size == 6 })
    }

    private fun grid(): List<String> {
        val rv = screen.findViewById<RecyclerView>(R.id.streamRecycler)
        return (0 until rv.childCount).map { rv.getChildAt(it).findViewById<TextView>(R.id.vod_name).text.toString() }
    }

    /** Picks "Adultos XXX" in the category list; returns the dialog shown since, if any. */
    private fun pickAdult(): Dialog? {
        val before = ShadowDialog.getLatestDialog()
        val rv = screen.findViewById<RecyclerView>(R.id.categoryRecycler)
        val pos = (0 until rv.adapter!!.itemCount).first { (rv.adapter as app.tasks.CategoryAdapter).items[it].toString().contains("Adultos XXX") }
        rv.scrollToPosition(pos); AppRun.pump(100)
        rv.findViewHolderForAdapterPosition(pos)!!.itemView.performClick(); AppRun.pump(100)
        return ShadowDialog.getLatestDialog().takeIf { it !== before && it.isShowing }
    }

    private fun enter(d: Dialog, pin: String) {
        d.findViewById<EditText>(R.id.inputPin).setText(pin)
        d.findViewById<Button>(R.id.btnPinConfirm).performClick(); AppRun.pump(100)
    }

    @Test
    fun rightPinOpensTheAdultCategoryForThirtyMinutes() {
        val d = pickAdult()!!
        enter(d, "0000")
        assertFalse(d.isShowing)
        assertTrue(AppRun.until(5_000) { grid() == listOf("Filme Adulto XXX") })
        val left = pinPrefs.getLong(AdultContentFilter.PIN_UNLOCK_UNTIL_KEY, 0L) - System.currentTimeMillis()
        assertTrue("unlock window $left ms", left in 29 * 60_000L..30 * 60_000L)
        // Within the window the category opens without asking.
        assertEquals(null, pickAdult())
        // Thirty minutes later (moving the stored end the code compares with) it asks again.
        pinPrefs.edit().putLong(AdultContentFilter.PIN_UNLOCK_UNTIL_KEY, System.currentTimeMillis() - 1).commit()
        assertTrue(pickAdult()!!.isShowing)
    }

    @Test
    fun keywordsMatchWordStartsAndTheCapitalAbbreviationOnlyWhole() {
        assertTrue(AdultContentFilter.isAdultName("Pornografia Amadora"))
        assertTrue(AdultContentFilter.isAdultName("Vídeos OF"))
        // the English "of" and words beginning with it are ordinary titles
        assertFalse(AdultContentFilter.isAdultName("Game of Thrones"))
        assertFalse(AdultContentFilter.isAdultName("The Office"))
    }

    @Test
    fun wrongPinCancelBackAndTheFiveFailureLock() {
        // Cancel and Back refuse: the dialog closes and the grid keeps all movies.
        for (close in listOf<(Dialog) -> Unit>(
            { it.findViewById<Button>(R.id.btnPinCancel).performClick() },
            { it.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)); it.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)) },
        )) {
            val d = pickAdult()!!
            close(d); AppRun.pump(100)
            assertFalse(d.isShowing)
            assertEquals(6, grid().size)
        }
        // Four wrong PINs: the dialog stays, says so and clears the field; the fifth locks for two minutes.
        val d = pickAdult()!!
        repeat(4) {
            enter(d, "1234")
            assertTrue(d.isShowing)
            assertEquals("PIN incorreto.", d.findViewById<TextView>(R.id.textPinError).text.toString())
            assertEquals(View.VISIBLE, d.findViewById<View>(R.id.textPinError).visibility)
            assertEquals("", d.findViewById<EditText>(R.id.inputPin).text.toString())
        }
        enter(d, "1234")
        assertFalse(d.isShowing)
        assertEquals("Bloqueado por muitas tentativas.", ShadowToast.getTextOfLatestToast())
        assertEquals(6, grid().size)
        // While locked even the right PIN cannot be typed: no dialog, only the wait.
        assertEquals(null, pickAdult())
        val wait = Regex("Tente novamente em (\\d+)s.").matchEntire(ShadowToast.getTextOfLatestToast())!!.groupValues[1].toInt()
        assertTrue("wait $wait s", wait in 115..120)
        // Two minutes later (moving the stored end) the dialog opens again.
        pinPrefs.edit().putLong("parental_pin_lock_until", System.currentTimeMillis() - 1).commit()
        val again = pickAdult()!!
        enter(again, "0000")
        assertFalse(again.isShowing)
        assertTrue(AppRun.until(5_000) { grid() == listOf("Filme Adulto XXX") })
    }
}
