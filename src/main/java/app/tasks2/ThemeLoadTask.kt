/*
 * Fetches a remote theme id off the main thread and stores it in preferences when it differs from
 * the stored one. It then lays out the activity with the stored id, or 1 when none is saved.
 * appInitializer must be non-null before this runs.
 */
package app.tasks2

import android.util.Log
import app.parental.RemoteThemeFetcher
import com.example.unitv.activities.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ThemeLoadTask(private val activity: MainActivity) {
    suspend operator fun invoke() {
        val remoteTheme = withContext(Dispatchers.IO) {
            RemoteThemeFetcher(activity.appInitializer!!).fetch()
        }
        if (remoteTheme != null) {
            // Cache the remote theme only when it differs from the stored one
            val prefs = activity.appInitializer!!.prefs
            if (prefs.getInt("current_theme_id", 1) != remoteTheme) {
                prefs.edit().putInt("current_theme_id", remoteTheme).apply()
                Log.d("ThemeManager", "Tema salvo no cache: $remoteTheme")
            }
        }

        // Read back from preferences, so a null fetch still uses the previously cached id.
        val themeId = activity.appInitializer!!.prefs.getInt("current_theme_id", 1)
        Log.d("MainActivity", "Iniciando UI com Theme ID: $themeId")
        MainActivity.setupLayoutForMode(activity, themeId)
    }
}
