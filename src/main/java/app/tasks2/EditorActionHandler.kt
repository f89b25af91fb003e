/*
 * One IME listener serves two screens, chosen by kind. A kind of 0 casts target to SearchActivity,
 * and any other value casts it to GlobalSearchFragment. Both branches react to the search action
 * or an Enter key-down: they run the search with the field's current text, hide the keyboard and
 * return true to consume the event. Anything else returns false so default handling continues.
 */
package app.tasks2

import android.content.Context
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import app.search.GlobalSearchFragment
import com.example.unitv.activities.SearchActivity

/**
 * Listeners de IME do GlobalSearchFragment e do SearchActivity.
 */
class EditorActionHandler(
    private val target: Any,
    private val kind: Int
) : TextView.OnEditorActionListener {

    override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        return when (kind) {
            0 -> { // SearchActivity
                // A target whose type does not match kind throws ClassCastException here.
                val activity = target as SearchActivity
                val goSearch = actionId == EditorInfo.IME_ACTION_SEARCH ||
                        (event != null && event.keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN)
                if (goSearch) {
                    // Setting pendingScroll first means the flag is already true while
                    // filterResults runs.
                    activity.pendingScroll = true
                    activity.filterResults(activity.inputSearch.text.toString())
                    activity.hideKeyboard()
                    true
                } else false
            }
            else -> { // GlobalSearchFragment
                val frag = target as GlobalSearchFragment
                if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                    (event != null && event.keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN)
                ) {
                    val query = frag.inputSearch.text?.toString() ?: ""
                    frag.performSearch(query)
                    // requireContext throws if the fragment is detached; the catch keeps that from
                    // escaping, and the search has already run by this point.
                    try {
                        val imm = frag.requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                        imm.hideSoftInputFromWindow(frag.inputSearch.windowToken, 0)
                    } catch (_: Exception) {}
                    true
                } else false
            }
        }
    }
}
