/*
 * Fetches the account and then the six lists in sequence through the Retrofit API for baseUrl. A
 * status line goes to progress before each group, and everything is handed to SessionSaver at the
 * end. Only the account step can stop the load. If it has no body or no user block, load returns
 * before any list is fetched and nothing is saved.
 */
package app.parental

import app.common.ActivityHelper
import app.tasks2.SessionSaver
import com.example.unitv.activities.SplashActivity
import com.example.unitv.models.UserApiResponse
import com.example.unitv.network.RetrofitClient
import com.google.gson.Gson

/**
 * First full download of an account (account, live, movies, series), saved as the session; each step is
 * reported to progress. A list that fails to load is saved empty.
 */
class InitialDataLoader(
    private val progress: ActivityHelper,
    private val baseUrl: String,
    private val username: String,
    private val password: String,
    private val activity: SplashActivity
) {
    suspend fun load() {
        val api = RetrofitClient.getApiForUrl(baseUrl)
        progress("Baixando dados da conta...")
        // This call is not wrapped, so a network error, or Gson failing on malformed JSON,
        // propagates out of load.
        val raw = api.getUserInfo(username, password).body()?.string() ?: return
        val userInfo = Gson().fromJson(raw, UserApiResponse::class.java)?.userInfo ?: return
        progress("Baixando canais...")
        // A thrown error and a null body both become an empty list, so one failed list does not
        // stop the others.
        val liveCategories = try { api.getLiveCategories(username, password).body() } catch (e: Exception) { null } ?: emptyList()
        val liveStreams = try { api.getLiveStreams(username, password).body() } catch (e: Exception) { null } ?: emptyList()
        progress("Baixando filmes...")
        val vodCategories = try { api.getVodCategories(username, password).body() } catch (e: Exception) { null } ?: emptyList()
        val vodStreams = try { api.getVodStreams(username, password).body() } catch (e: Exception) { null } ?: emptyList()
        progress("Baixando séries...")
        val seriesCategories = try { api.getSeriesCategories(username, password).body() } catch (e: Exception) { null } ?: emptyList()
        val seriesList = try { api.getSeries(username, password).body() } catch (e: Exception) { null } ?: emptyList()
        progress("Salvando dados...")
        // Saving happens only after every download has finished. An empty list here is saved as an
        // empty slot.
        SessionSaver(
            activity, userInfo, liveCategories, vodCategories, seriesCategories,
            liveStreams, vodStreams, seriesList, baseUrl, username, password
        ).save()
    }
}
