package app.common

import android.content.Context
import android.content.SharedPreferences
import com.example.unitv.models.AppInfoModel
import com.google.gson.Gson

/**
 * The device panel's answer as the app keeps it: PREF_PANEL holds APP_INFO_MODEL (read by the home
 * screens), playlist_position, mac_address, device_key, expire_date and urls_json.
 */
class PrefPanel(context: Context) {
    val prefs: SharedPreferences = context.getSharedPreferences("PREF_PANEL", Context.MODE_PRIVATE)
    val gson = Gson()

    fun save(info: AppInfoModel) {
        prefs.edit().putString("APP_INFO_MODEL", gson.toJson(info)).apply()
    }

    fun applyInfo(info: AppInfoModel) {
        save(info)
        prefs.edit()
            .putString("mac_address", info.mac_address ?: "")
            .putString("device_key", info.device_key ?: "")
            .putString("expire_date", info.expiredDate ?: "")
            .putString("urls_json", gson.toJson(info.result))
            .apply()
    }
}
