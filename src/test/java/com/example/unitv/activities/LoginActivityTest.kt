/*
 * Tests LoginActivity's form against DevicePanelServer, which keeps each request as "path body" in
 * REQUESTS and refuses these logins. submit types the three fields, presses the submit button and
 * waits for the refusal text on screen. lastAuthPost unwraps the newest auth.php body, a JSON
 * object whose "data" field is Base64 of the JSON the form actually sent. The @Before method only
 * reads AppRun.maker, so whatever that read sets up happens before each test.
 */
package com.example.unitv.activities

import android.content.Intent
import android.util.Base64
import android.view.View
import android.widget.Button
import android.widget.EditText
import com.bumptech.glide.c_2
import com.example.unitv.AppRun
import com.example.unitv.R
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import standin.DevicePanelServer

@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {
    private val refused = "Login recusado: dispositivo não cadastrado ou dados inválidos."

    @Before
    fun panel() {
        AppRun.maker
    }

    // As ChangePlaylistClickListener(1) opens it; types the three fields and presses "Entrar".
    private fun submit(user: String, pass: String, id: String): LoginActivity {
        val a = Robolectric.buildActivity(LoginActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), LoginActivity::class.java)).setup().get()
        a.findViewById<EditText>(R.id.etUsername).setText(user)
        a.findViewById<EditText>(R.id.etPassword).setText(pass)
        a.findViewById<EditText>(R.id.etIdUser).setText(id)
        // Cleared first, so the toast checked afterwards comes from this press.
        ShadowToast.reset()
        a.findViewById<Button>(R.id.btnLoginSubmit).performClick()
        assertTrue(AppRun.until(20_000) { refused in AppRun.visibleText(a) })
        return a
    }

    private fun lastAuthPost(): JSONObject {
        // substringAfter(' ') drops the path and its trailing space, leaving the JSON body.
        val body = DevicePanelServer.REQUESTS.last { it.startsWith("/api/auth.php ") }.substringAfter(' ')
        return JSONObject(String(Base64.decode(JSONObject(body).getString("data"), Base64.DEFAULT)))
    }

    @Test
    fun postsTheFormToTheAuthPanelAndShowsItsRefusal() {
        val a = submit("joao", "senha1", "42")
        assertEquals("Falha no login.", ShadowToast.getTextOfLatestToast())
        assertTrue(a.findViewById<Button>(R.id.btnLoginSubmit).isEnabled)
        assertEquals(View.GONE, a.findViewById<View>(R.id.pbLogin).visibility)
        assertEquals(null, AppRun.nextStarted())
        val sent = lastAuthPost()
        // The fourth expected field is c_2.r(a) upper-cased, compared with what the form sent as
        // mac_address.
        assertEquals(listOf("joao", "senha1", "42", c_2.r(a).uppercase()),
            listOf(sent["username"], sent["password"], sent["id_user"], sent["mac_address"]))
    }

    // The login code has no message of its own for an empty field: the form goes to the panel as typed.
    @Test
    fun emptyFieldsGoToThePanelAndGetItsRefusal() {
        // Counted before the press, so the check below proves exactly one new auth post.
        val posts = DevicePanelServer.REQUESTS.count { it.startsWith("/api/auth.php ") }
        submit(" ", "", "")
        assertEquals(posts + 1, DevicePanelServer.REQUESTS.count { it.startsWith("/api/auth.php ") })
        val sent = lastAuthPost()
        // The username typed as " " arrives as "", so the fields are trimmed before sending.
        assertEquals(listOf("", "", ""), listOf(sent["username"], sent["password"], sent["id_user"]))
        assertEquals("Falha no login.", ShadowToast.getTextOfLatestToast())
    }
}
