package helpers

import android.content.Context
import android.content.SharedPreferences
import com.example.unitv.activities.MainActivity

/**
 * Start-up state of the home screen (also reached as app.startup.AppInitializer): the activity and the preferences
 * that keep the cached theme id ("current_theme_id").
 */
class AppInitializer(val activity: MainActivity) {
    val prefs: SharedPreferences = activity.getSharedPreferences("UserPrefs", Context.MODE_PRIVATE)
}
