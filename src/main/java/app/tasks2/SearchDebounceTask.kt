package app.tasks2

import android.os.Handler
import android.os.Looper
import android.text.Editable
import app.search.GlobalSearchFragment
import com.example.unitv.activities.SearchActivity
import java.util.TimerTask

/**
 * Runs a debounced search on the main thread: mode 0 SearchActivity.filterResults, mode 1
 * GlobalSearchFragment.applySearch, with the text as it was typed.
 */
class SearchDebounceTask(private val host: Any, private val text: Editable?, private val mode: Int) : TimerTask() {

    override fun run() {
        val query = text?.toString().orEmpty()
        Handler(Looper.getMainLooper()).post {
            when (mode) {
                0 -> (host as SearchActivity).filterResults(query)
                else -> {
                    val fragment = host as GlobalSearchFragment
                    if (fragment.isAdded) fragment.applySearch(query)
                }
            }
        }
    }
}
