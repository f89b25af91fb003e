package app.tasks2

import android.view.KeyEvent
import android.view.View

/**
 * D-pad OK/Enter on an item runs the same action as its click: kinds 0/1 PosterGridAdapter's select callback,
 * 2/3 MediaListAdapter's listener (streaming tile, V2 poster).
 */
class DpadEnterKeyListener(private val owner: Any, private val item: Any, private val kind: Int) : View.OnKeyListener {
    override fun onKey(v: View, keyCode: Int, event: KeyEvent): Boolean {
        if (event.action != KeyEvent.ACTION_DOWN) return false
        if (keyCode != KeyEvent.KEYCODE_DPAD_CENTER && keyCode != KeyEvent.KEYCODE_ENTER) return false
        when (kind) {
            0, 1 -> (owner as PosterGridAdapter).onSelectCallback(item)
            else -> {
                @Suppress("UNCHECKED_CAST")
                ((owner as MediaListAdapter).listener as (Any?) -> Any?).invoke(item)
            }
        }
        return true
    }
}
