package handlers

import android.view.KeyEvent
import android.view.View
import com.example.unitv.activities.SearchActivity

/**
 * D-pad on SearchActivity's search box (kind 0): DOWN moves focus to the first result when there are
 * results. Only ACTION_DOWN is consumed.
 */
class SearchKeyListener(private val activity: SearchActivity, private val kind: Int) : View.OnKeyListener {

    override fun onKey(v: View?, keyCode: Int, event: KeyEvent): Boolean {
        if (event.action != KeyEvent.ACTION_DOWN || keyCode != KeyEvent.KEYCODE_DPAD_DOWN) return false
        val results = activity.rvSearchResult
        if (results.visibility != View.VISIBLE || activity.searchAdapter.itemCount == 0) return false
        val first = (0 until results.childCount).map { results.getChildAt(it) }.firstOrNull { it.isFocusable }
        return first?.requestFocus() ?: results.requestFocus()
    }
}
