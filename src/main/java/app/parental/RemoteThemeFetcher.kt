/*
 * Asks a remote endpoint for a theme number over a blocking URL connection and returns it, or null
 * on any failure. A failed cast of the host activity to MainActivity also ends in null. The reply
 * must be JSON whose theme_id string parses as an integer.
 */
package app.parental

import android.util.Log
import app.common.MakerEndpoints
import helpers.AppInitializer
import com.example.unitv.activities.MainActivity
import org.json.JSONObject
import java.net.URL

class RemoteThemeFetcher(private val activity: AppInitializer) {
    /** Retorna o theme_id retornado pela API, ou null em caso de erro. */
    suspend fun fetch(): Int? {
        return try {
            Log.d("ThemeManager", "Buscando tema remoto...")
            val mac = com.bumptech.glide.c_2.r(activity.activity as MainActivity)
            val urlString = MakerEndpoints.url("https://panel.example/api/get_theme.php?mac=$mac")
            val connection = URL(urlString).openConnection()
            // Five-second connect and read limits bound how long the call can hang before it falls
            // back to null.
            connection.connectTimeout = 5000
            connection.readTimeout = 5000
            val stream = connection.getInputStream()
            val body = stream.bufferedReader(Charsets.UTF_8).use { it.readText() }.trim()
            val json = JSONObject(body)
            val themeId = json.getString("theme_id").toInt()
            Log.d("ThemeManager", "Tema remoto encontrado: $themeId")
            themeId
        } catch (e: Exception) {
            Log.e("ThemeManager", "Falha ao buscar tema remoto: ${e.message}")
            null
        }
    }
}
