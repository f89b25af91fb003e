package app.parental

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * The favourite ids (stream ids and series ids as text): one JSON set under "favoriteLive" in the
 * "AppFavorites" preferences (MenuClickListener writes it). load, getFavorites, ids and
 * getFavoriteIds all read it.
 */
object FavoritesStore {
    const val PREFS = "AppFavorites"
    const val KEY = "favoriteLive"

    @JvmField
    val gson = Gson()

    fun load(context: Context): Set<String> {
        val json = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY, null) ?: return emptySet()
        return try {
            gson.fromJson<Set<String>>(json, object : TypeToken<Set<String>>() {}.type) ?: emptySet()
        } catch (e: Exception) {
            emptySet()
        }
    }

    fun getFavorites(context: Context): Set<String> = load(context)
    fun ids(context: Context): Set<String> = load(context)
    fun getFavoriteIds(context: Context): Set<String> = load(context)
    fun isFavorite(context: Context, id: String): Boolean = load(context).contains(id)
}
