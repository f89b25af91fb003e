/*
 * Signs in through AppRun, opens MainActivity under Robolectric, taps the profile icon, and then
 * checks the dialog's user, status, expiry and server lines before closing it. AppRun's setup
 * calls run first because the activity and the dialog read the signed-in user.
 */
package dialogs

import android.content.Intent
import android.view.View
import android.widget.TextView
import app.parental.AppGlobals
import com.example.unitv.AppRun
import com.example.unitv.R
import com.example.unitv.activities.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class ProfileInfoDialogTest {
    @Test
    fun profileFromTheHomeScreenShowsTheSavedAccountAndCloses() {
        AppRun.maker
        AppRun.startProviders()
        AppRun.signIn()
        val ctx = RuntimeEnvironment.getApplication()
        val home = Robolectric.buildActivity(MainActivity::class.java, Intent(ctx, MainActivity::class.java)).setup().get()
        // The click below needs both the signed-in user and the icon, so the test polls for both;
        // if the wait gives up, the test fails here rather than at the click.
        assertTrue(AppRun.until(20_000) { AppGlobals.user != null && home.findViewById<View>(R.id.ivPerfil) != null })
        home.findViewById<View>(R.id.ivPerfil).performClick()
        // Pumping lets the click's fragment transaction finish before the fragment is looked up by
        // its tag.
        AppRun.pump(200)
        val dialog = home.supportFragmentManager.findFragmentByTag(ProfileInfoDialog.TAG) as ProfileInfoDialog
        assertTrue(dialog.dialog!!.isShowing)
        val view = dialog.requireView()
        fun text(id: Int) = view.findViewById<TextView>(id).text.toString()
        assertEquals("Usuário: teste", text(R.id.tv_profile_user))
        assertEquals("Status: Active", text(R.id.tv_profile_status))
        // The stand-in's account runs out in a year.
        val day = 86_400_000L
        // Accepts the dates 364 to 366 days from now, formatted as dd/MM/yyyy, so a day's drift
        // either way still passes.
        val inAYear = (364..366).map { SimpleDateFormat("dd/MM/yyyy", Locale("pt", "BR")).format(Date(System.currentTimeMillis() + it * day)) }
        // The actual expiry text is the assertion message, so a failure shows which date was
        // displayed.
        assertTrue(text(R.id.tv_profile_expiry), text(R.id.tv_profile_expiry).removePrefix("Vencimento: ") in inAYear)
        assertEquals("Servidor: ${AppRun.iptvUrl}", text(R.id.tv_profile_server))
        view.findViewById<View>(R.id.btn_profile_close).performClick()
        AppRun.pump(200)
        // A null lookup shows the close button dismissed the dialog and removed its fragment.
        assertNull(home.supportFragmentManager.findFragmentByTag(ProfileInfoDialog.TAG))
    }
}
