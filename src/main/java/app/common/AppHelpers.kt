package app.common

import android.view.View
import android.view.ViewGroup
import java.net.URL

/**
 * The app's own view and network helpers.
 */
object AppHelpers {
    /** The first view with [id] inside one of [rootView]'s children (the root itself is not matched). */
    @JvmStatic
    fun findInChildren(rootView: View, id: Int): View? {
        if (rootView !is ViewGroup) return null
        for (i in 0 until rootView.childCount) {
            val found = rootView.getChildAt(i).findViewById<View>(id)
            if (found != null) return found
        }
        return null
    }

    /** The whole body at [url]. */
    @JvmStatic
    fun readUrl(url: URL): ByteArray = url.openStream().use { it.readBytes() }
}
