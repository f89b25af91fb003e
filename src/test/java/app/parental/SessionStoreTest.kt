package app.parental

import android.content.Context
import com.example.unitv.AppRun
import com.example.unitv.models.LiveStream
import com.example.unitv.network.RetrofitClient
import com.example.unitv.models.UserApiResponse
import com.google.gson.Gson
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

/** The saved session (SessionStore), the process-wide slots it fills (AppGlobals) and the favourite ids. */
@RunWith(RobolectricTestRunner::class)
class SessionStoreTest {
    private val ctx get() = RuntimeEnvironment.getApplication()

    @Before fun empty() = AppRun.signIn()

    /** What the panel sends is saved and read back under every name of its slot; an unreadable file reads as none. */
    @Test fun panelListsRoundTripThroughTheirSlots() = runBlocking {
        val api = RetrofitClient.api
        val u = "teste"; val p = "teste123"
        val user = Gson().fromJson(api.getUserInfo(u, p).body()!!.string(), UserApiResponse::class.java).userInfo!!
        SessionStore.saveSession(ctx, user)
        SessionStore.saveLiveCategories(ctx, api.getLiveCategories(u, p).body()!!)
        SessionStore.saveLiveStreams(ctx, api.getLiveStreams(u, p).body()!!)
        SessionStore.saveVodCategories(ctx, api.getVodCategories(u, p).body()!!)
        SessionStore.saveVodStreams(ctx, api.getVodStreams(u, p).body()!!)
        SessionStore.saveSeriesCategories(ctx, api.getSeriesCategories(u, p).body()!!)
        SessionStore.saveSeriesList(ctx, api.getSeries(u, p).body()!!)

        assertEquals(user, SessionStore.loadUserInfo(ctx))
        assertTrue(user.exp_date!! > System.currentTimeMillis() / 1000)
        assertEquals("Esportes | Jogos", SessionStore.loadLiveCategories(ctx)!![1].categoryName)
        assertEquals("Globo HD", SessionStore.loadLiveStreams(ctx)!!.first { it.streamId == 102 }.name)
        assertEquals(5, SessionStore.loadVodCategories(ctx)!!.size)
        assertEquals(1006, SessionStore.loadVodStreams(ctx)!!.last().streamId)
        assertEquals("Netflix | Guerra", SessionStore.loadSeriesCategories(ctx)!!.last().categoryName)
        // genre comes as an array for "Turma do Parque" and is kept as one text
        assertEquals("Animação, Infantil", SessionStore.loadSeries(ctx)!!.first { it.seriesId == 2002 }.genre)

        File(ctx.filesDir, "AppCache/series.json").writeText("{quebrado")
        assertNull(SessionStore.loadSeries(ctx))
    }

    /** initialize() fills only the slots still empty in memory, from the saved session. */
    @Test fun initializeKeepsMemoryAndFillsTheRest() {
        SessionStore.saveLiveStreams(ctx, listOf(LiveStream(name = "Salvo", streamId = 1)))
        SessionStore.saveVodStreams(ctx, emptyList())
        SessionStore.saveSeriesList(ctx, Gson().fromJson("""[{"name":"Série Salva","series_id":7}]""", Array<com.example.unitv.models.Series>::class.java).toList())
        AppGlobals.liveStreams = listOf(LiveStream(name = "Na memória", streamId = 2))
        AppGlobals.initialize(ctx)
        assertEquals(listOf("Na memória"), AppGlobals.liveStreams.map { it.name })
        assertEquals(listOf("Série Salva"), AppGlobals.seriesList.map { it.name })
        assertTrue(AppGlobals.vodStreams.isEmpty() && AppGlobals.user == null)
    }

    /** The favourite ids are the JSON set under AppFavorites/favoriteLive; an unreadable value means none. */
    @Test fun favouritesReadTheSavedIdSet() {
        val prefs = ctx.getSharedPreferences("AppFavorites", Context.MODE_PRIVATE)
        prefs.edit().putString("favoriteLive", FavoritesStore.gson.toJson(setOf("102", "2001"))).commit()
        assertTrue(FavoritesStore.isFavorite(ctx, "102") && FavoritesStore.isFavorite(ctx, "2001"))
        assertFalse(FavoritesStore.isFavorite(ctx, "101"))
        assertEquals(setOf("102", "2001"), FavoritesStore.getFavoriteIds(ctx))
        prefs.edit().putString("favoriteLive", "nada").commit()
        assertEquals(emptySet<String>(), FavoritesStore.load(ctx))
    }
}
