package app.parental

import com.example.unitv.activities.SplashActivity

/**
 * Restores the session saved on disk into AppGlobals when it belongs to this server and account.
 * load() is true when the cache had lists to show; log gets a line about the outcome.
 */
class CacheLoader(
    private val log: (Any?) -> Any?,
    private val baseUrl: String,
    private val username: String,
    private val activity: SplashActivity
) {
    fun load(): Boolean {
        val server = SessionStore.loadServerInfo(activity)
        if (server == null || server["baseUrl"] != baseUrl || server["username"] != username) {
            log("Cache ausente ou de outra conta")
            return false
        }
        AppGlobals.initialize(activity)
        val usable = AppGlobals.liveStreams.isNotEmpty() || AppGlobals.vodStreams.isNotEmpty() ||
                AppGlobals.seriesList.isNotEmpty()
        log(if (usable) "Cache carregado" else "Cache vazio")
        return usable
    }
}
