/*
 * Shows a VOD synopsis in the activity's synopsis view after a short debounce, and drops the work
 * whenever the selected stream changes. The credentials and base URL come from preferences.
 * VodInfoFetchTask makes the request on the IO dispatcher. A successful, non-empty plot is shown
 * and cached per id in synopsisCache, and every other outcome shows a fallback text.
 */
package app.tasks2

import android.content.Context
import android.util.Log
import com.example.unitv.activities.MainActivity
import com.example.unitv.network.RetrofitClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

class VodSynopsisTask(
    private val activity: MainActivity,
    private val vodId: Int
) {
    suspend operator fun invoke() {
        // The 250 ms wait means that during rapid selection changes, only the latest id gets past
        // the check below.
        delay(250)
        // Skip if the selection changed while waiting
        if (activity.selectedStreamId != vodId) return

        val serverCreds = try {
            val prefs = activity.getSharedPreferences("UnitVPrefs", Context.MODE_PRIVATE)
            val username = prefs.getString("username", "") ?: ""
            val password = prefs.getString("password", "") ?: ""
            val baseUrl = prefs.getString("baseUrl", null)
            
            // A blank username or password, or a missing or blank base URL, yields null, and the
            // unavailable text is shown.
            if (username.isBlank() || password.isBlank() || baseUrl == null || baseUrl.isBlank()) {
                null
            } else {
                // Points the shared Retrofit client at the saved base URL before the request is
                // made.
                RetrofitClient.configureRetrofit(baseUrl)
                Triple(username, password, baseUrl)
            }
        } catch (e: Exception) {
            null
        }
        
        if (serverCreds == null) {
            if (activity.selectedStreamId == vodId) {
                try {
                    activity.layoutV3?.tvSynopsis?.setText("Sinopse indisponível.")
                } catch (e: Exception) {}
            }
            return
        }

        try {
            val response = withContext(Dispatchers.IO) {
                VodInfoFetchTask(vodId, serverCreds.first, serverCreds.second).invoke()
            }
            
            // Checked again after the network call, because the selection may have moved on while
            // it ran.
            if (activity.selectedStreamId != vodId) return

            if (response.isSuccessful) {
                val synopsis = response.body()?.info?.plot?.trim() ?: ""

                // An empty plot, or one that reads "null" in any letter case, becomes the fallback
                // text, which is still cached below.
                val finalSynopsis = if (synopsis.length > 0 && !synopsis.equals("null", ignoreCase = true)) {
                    synopsis
                } else {
                    "Sinopse não disponível."
                }

                activity.synopsisCache[vodId] = finalSynopsis

                try {
                    activity.layoutV3?.tvSynopsis?.setText(finalSynopsis)
                } catch (e: Exception) {}
            } else {
                try {
                    activity.layoutV3?.tvSynopsis?.setText("Sinopse não disponível.")
                } catch (e: Exception) {}
            }

        } catch (e: Throwable) {
            if (activity.selectedStreamId == vodId) {
                try {
                    activity.layoutV3?.tvSynopsis?.setText("Sinopse não disponível.")
                } catch (e: Exception) {}
            }
            Log.e("MainActivity", "Erro get_vod_info(v3): ${e.message}")
        }
    }
}
