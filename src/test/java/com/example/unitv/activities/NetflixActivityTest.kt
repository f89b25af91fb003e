/*
 * Opens each of the six streaming hubs from the tiles of the home's "Streamings" dialog and checks
 * that each shows its own logo resource. It then uses the third hub, NetflixActivity, to check its
 * catalogue: movies and then series whose category names hold its keywords. Its search box covers
 * the whole catalogue, and picking a result starts FilmeDetalhesActivity for a movie or passes the
 * Series for a series. A session is saved before each test through HomeMenu.saveSession.
 */
package com.example.unitv.activities

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.unitv.AppRun
import com.example.unitv.R
import com.example.unitv.models.Series
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The streaming hubs, opened from the tiles of the home's "Streamings" dialog. */
@RunWith(RobolectricTestRunner::class)
class NetflixActivityTest {
    @Before fun session() = HomeMenu.saveSession()

    @Test fun hubsShowTheirLogoAndCatalogue() {
        val home = HomeMenu.home("Streamings")
        val logos = listOf(R.drawable.disney, R.drawable.globoplay, R.drawable.logonetflix, R.drawable.paramountmais, R.drawable.primevideo, R.drawable.starplus)
        val hubs = logos.mapIndexed { i, logo ->
            if (i > 0) HomeMenu.click(home.window.decorView, "Streamings")
            // The tile at child i matches logos[i]; for example, child 2 is the hub showing
            // logonetflix.
            ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.rv_streamings).getChildAt(i).performClick()
            // The activity is built from the intent just started, so its views can be read.
            AppRun.launch(HomeMenu.started()).also {
                val v = it.findViewById<ImageView>(R.id.logoImage)
                assertEquals(View.VISIBLE, v.visibility)
                assertEquals(logo, shadowOf(v.drawable).createdFromResId)
            }
        }
        val a = hubs[2] as NetflixActivity
        val title = a.findViewById<TextView>(R.id.sectionTitle)
        // movies and series whose category names hold the hub's keywords ("Ação", "Guerra", ...)
        HomeMenu.shows({ a.findViewById(R.id.contentList) }, "Missão Final", "Operação Guerra", "Clássico de Ação")
        assertEquals("Filmes", title.text)
        a.findViewById<View>(R.id.navSeries).performClick()
        HomeMenu.shows({ a.findViewById(R.id.contentList) }, "Agentes da Guerra")
        assertEquals("Séries", title.text)

        // the search covers the whole catalogue, movies and series in one grid
        val box = a.findViewById<EditText>(R.id.searchInput)
        // "ri" finds both the movie "Risos em Família" and the series "Cidade Sombria" in one
        // grid.
        box.setText("ri")
        HomeMenu.shows({ a.findViewById(R.id.contentList) }, "Risos em Família", "Cidade Sombria")
        assertEquals("Resultados", title.text)
        HomeMenu.click(a.findViewById(R.id.contentList), "Risos em Família")
        val movie = HomeMenu.started()
        assertEquals(FilmeDetalhesActivity::class.java.name, movie.component!!.className)
        assertEquals(1002, movie.getIntExtra("extra_vod_id", 0))
        HomeMenu.click(a.findViewById(R.id.contentList), "Cidade Sombria")
        assertEquals(2001, (HomeMenu.started().getSerializableExtra("serie") as Series).seriesId)
        box.setText("zzz")
        // A query with no match shows the empty text.
        HomeMenu.shows({ a.findViewById(R.id.emptyText) }, "Nenhum conteúdo encontrado.")
    }
}
