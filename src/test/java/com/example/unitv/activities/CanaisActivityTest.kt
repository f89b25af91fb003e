package com.example.unitv.activities

import android.content.Intent
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.parental.SessionStore
import app.search.ChannelsFragment
import com.example.unitv.AppRun
import com.example.unitv.R
import com.example.unitv.network.RetrofitClient
import kotlinx.coroutines.runBlocking
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Behind the licence check, with the live lists the program saves for the stand-in's "teste" account. */
internal fun liveSession() {
    val ctx = RuntimeEnvironment.getApplication()
    AppRun.signIn()
    runBlocking {
        SessionStore.saveLiveCategories(ctx, RetrofitClient.api.getLiveCategories("teste", "teste123").body()!!)
        SessionStore.saveLiveStreams(ctx, RetrofitClient.api.getLiveStreams("teste", "teste123").body()!!)
    }
}

/**
 * Only the children the RecyclerView has laid out are read, not the whole adapter; each row's
 * label comes from R.id.item_text, or from R.id.item_label when the row has no item_text.
 */
internal fun names(list: RecyclerView) = (0 until list.childCount).map {
    (list.getChildAt(it).findViewById<TextView>(R.id.item_text) ?: list.getChildAt(it).findViewById(R.id.item_label)).text.toString()
}

internal fun clickRow(list: RecyclerView, label: String) {
    // The first pump lets a list refreshed by an earlier click lay out its rows. The index from
    // names is a child position, so it picks the matching row only because names reads the
    // children in the same order.
    AppRun.pump(200)
    val i = names(list).indexOf(label)
    assertTrue("$label in ${names(list)}", i >= 0)
    list.getChildAt(i).performClick()
    // Gives the click's effects, such as a new list, a dialog or a started activity, time to
    // appear before the caller checks them.
    AppRun.pump(300)
}

internal fun enterPin(pin: String) {
    // Must follow the click that opens the PIN dialog, since it takes the latest dialog and fails
    // unless that dialog is showing.
    val d = ShadowDialog.getLatestDialog()
    assertTrue(d.isShowing)
    d.findViewById<EditText>(R.id.inputPin).setText(pin)
    d.findViewById<Button>(R.id.btnPinConfirm).performClick()
    AppRun.pump(300)
}

@RunWith(RobolectricTestRunner::class)
class CanaisActivityTest {
    /**
     * Read again on each access, so it always gives the most recent toast.
     */
    private val toast get() = ShadowToast.getTextOfLatestToast()

    @Before fun session() = liveSession()

    /** Started as the home menu starts it. */
    private fun open(cls: Class<out CanaisActivity>): ChannelsFragment {
        val a = Robolectric.buildActivity(cls, Intent(RuntimeEnvironment.getApplication(), cls)).setup().get()
        val f = a.supportFragmentManager.findFragmentById(R.id.fragmentContainerView) as ChannelsFragment
        // Waits for at least one channel and more than two category rows, so at least one real
        // category has loaded beyond the two rows that both screens list first.
        assertTrue(AppRun.until(15_000) { f.canalAdapter.itemCount > 0 && f.categoryAdapter.itemCount > 2 })
        AppRun.pump(200)
        return f
    }

    @Test fun liveChannels() {
        var f = open(CanaisActivity::class.java)
        assertEquals(listOf("Favoritos", "Todos os Canais", "Canais Abertos", "Esportes | Jogos", "Infantil", "Adultos XXX", "Notícias"),
            names(f.binding.categoryList))
        assertEquals(listOf("GLOBO", "RECORD", "BAND"), names(f.binding.channelList).take(3)) // Globo SD/HD/FHD: one row

        // The favourite button acts on the focused channel; favouriteAndPinRules shows that
        // without a focused row it only asks for a channel.
        f.binding.channelList.getChildAt(0).requestFocus()
        f.binding.favoriteButton.performClick()
        assertEquals("Adicionado aos favoritos: GLOBO", toast)
        clickRow(f.binding.categoryList, "Favoritos")
        assertEquals(listOf("GLOBO"), names(f.binding.channelList))
        // Finishing and reopening the screen checks that the favourite outlives the fragment.
        f.requireActivity().finish()
        f = open(CanaisActivity::class.java)
        clickRow(f.binding.categoryList, "Favoritos")
        assertEquals(listOf("GLOBO"), names(f.binding.channelList))

        // Drains the started-activity queue, so the next nextStarted call returns the player
        // intent from this click.
        while (AppRun.nextStarted() != null) Unit
        clickRow(f.binding.channelList, "GLOBO")
        val play = AppRun.nextStarted()!!
        assertEquals(PlayerActivity::class.java.name, play.component!!.className)
        assertEquals("${AppRun.iptvUrl}/live/teste/teste123/101.m3u8", play.getStringExtra("extra_primary_url"))
        assertEquals("${AppRun.iptvUrl}/live/teste/teste123/101.ts", play.getStringExtra("extra_fallback_url"))

        clickRow(f.binding.categoryList, "Adultos XXX")
        enterPin("0000")
        assertEquals(listOf("CANAL ADULTO XXX 1"), names(f.binding.channelList))

        f.binding.moviesButton.performClick()
        assertEquals(FilmesActivity::class.java.name, AppRun.nextStarted()!!.component!!.className)
        f.binding.seriesButton.performClick()
        assertEquals(SeriesActivity::class.java.name, AppRun.nextStarted()!!.component!!.className)
    }

    @Test fun sportsChannels() {
        val f = open(CanaisJogosActivity::class.java)
        assertEquals("Jogos", f.binding.title.text.toString())
        // The sports screen keeps only the two leading rows and the "Esportes | Jogos" category.
        assertEquals(listOf("Favoritos", "Todos os Canais", "Esportes | Jogos"), names(f.binding.categoryList))
        assertEquals(listOf("SPORTV", "JOGOS DO DIA 1"), names(f.binding.channelList))
    }

    @Test fun favouriteAndPinRules() {
        val f = open(CanaisActivity::class.java)
        f.binding.favoriteButton.performClick()
        assertEquals("Selecione um canal primeiro.", toast)
        f.binding.channelList.getChildAt(0).requestFocus()
        f.binding.favoriteButton.performClick()
        // A second click on the same focused channel removes the favourite the first click added.
        f.binding.favoriteButton.performClick()
        assertEquals("Removido dos favoritos: GLOBO", toast)
        clickRow(f.binding.categoryList, "Favoritos")
        assertEquals(emptyList<String>(), names(f.binding.channelList))
        // a wrong PIN keeps the dialog open; giving up refuses the category
        clickRow(f.binding.categoryList, "Adultos XXX")
        enterPin("1234")
        val d = ShadowDialog.getLatestDialog()
        assertEquals("PIN incorreto.", d.findViewById<TextView>(R.id.textPinError).text.toString())
        // Cancelling after a wrong PIN refuses the category, so the channel list stays empty.
        d.findViewById<Button>(R.id.btnPinCancel).performClick()
        assertEquals("PIN incorreto. Acesso negado.", toast)
        assertEquals(emptyList<String>(), names(f.binding.channelList))
        // without the saved password no channel opens
        clickRow(f.binding.categoryList, "Todos os Canais")
        // Removing the password after the list is shown means the stored session is read when the
        // row is clicked, not when the screen opens.
        RuntimeEnvironment.getApplication().getSharedPreferences("UnitVPrefs", 0).edit().remove("password").commit()
        while (AppRun.nextStarted() != null) Unit
        clickRow(f.binding.channelList, "GLOBO")
        assertEquals("Erro nos dados do usuário ou URL.", toast)
        // The refusal is a toast, and no player activity is started.
        assertEquals(null, AppRun.nextStarted())
    }
}
