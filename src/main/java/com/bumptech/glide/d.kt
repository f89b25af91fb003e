package com.bumptech.glide

import android.view.View
import android.view.ViewGroup
import java.net.URL

/**
 * The app's own view and network helpers (kept under the package their callers name).
 */
object d {
    /** The first view with [id] inside one of [rootView]'s children (the root itself is not matched). */
    @JvmStatic
    fun l(rootView: View, id: Int): View? {
        if (rootView !is ViewGroup) return null
        for (i in 0 until rootView.childCount) {
            val found = rootView.getChildAt(i).findViewById<View>(id)
            if (found != null) return found
        }
        return null
    }

    /** The whole body at [url]. */
    @JvmStatic
    fun M(url: URL): ByteArray = url.openStream().use { it.readBytes() }
}
