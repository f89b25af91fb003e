/*
 * Sends each edit of a text field to one owner, chosen by mode, and ignores the calls made before
 * and during the change. Modes 1 and 4 debounce by swapping in a new Timer that schedules a
 * SearchDebounceTask. Modes 2 and 5 filter lists held in memory by case-insensitive name match.
 * The other modes call the owner's own update or filter methods.
 */
package app.input

import android.text.Editable
import android.text.TextWatcher

import com.example.unitv.activities.SearchActivity
import com.google.android.material.textfield.TextInputLayout

import app.search.FilmesFragment
import app.search.SearchFragment
import app.search.GlobalSearchFragment
import app.search.SeriesFragment
import app.search.VodSearchFragment
import app.tasks2.SearchDebounceTask
import app.ui.adapter.VodStreamAdapter

import java.util.Timer

class TextFilterWatcher(
    val owner: Any,
    val mode: Int
) : TextWatcher {

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun afterTextChanged(s: Editable?) {

        // mode fixes the type of owner, and any mode above 5 is treated as a VodSearchFragment.
        when (mode) {

            0 -> {

                val layout = owner as TextInputLayout

                layout.u(!layout.H0, false)
                if (layout.s) {
                    layout.n(s)
                }
                if (layout.A) {
                    layout.v(s)
                }

            }

            1 -> {

                val activity = owner as SearchActivity

                // Each edit cancels the pending search and starts a new Timer, since a cancelled
                // Timer cannot schedule again. Only the last edit within debounceDelay runs a
                // search.
                activity.debounceTimer?.cancel()
                activity.debounceTimer = Timer()
                activity.debounceTimer!!.schedule(SearchDebounceTask(activity, s, 0), activity.debounceDelay)

            }

            2 -> {

                val fragment = owner as FilmesFragment

                // Null text becomes an empty query after trimming, so clearing the field restores
                // the list instead of filtering it. A query of "  matrix " becomes "matrix" and
                // matches "The Matrix".
                val query = s?.toString()?.trim() ?: ""
                // Without a VodStreamAdapter on rvFilmes the edit is dropped and no filtering
                // happens.
                val adapter = fragment.rvFilmes.adapter as? VodStreamAdapter ?: return

                // An empty query re-applies the selected category, or shows every stream when none
                // is selected.
                if (query.isEmpty()) {
                    val cat = fragment.selectedCategory
                    if (cat != null) fragment.filterStreams(cat)
                    else adapter.setStreams(fragment.allStreams)
                } else {
                    // Each edit filters allStreams from scratch, not the currently shown list.
                    adapter.setStreams(fragment.allStreams.filter { it.name.contains(query, true) })
                }

            }

            3 -> {

                val fragment = owner as SearchFragment

                fragment.applySearchFilter()

            }

            4 -> {

                val fragment = owner as GlobalSearchFragment

                fragment.searchTimer?.cancel()
                // This is the same cancel-and-replace debounce as mode 1, but the task gets 1 as
                // its last argument instead of 0.
                fragment.searchTimer = Timer()
                fragment.searchTimer!!.schedule(SearchDebounceTask(fragment, s, 1), fragment.searchDelayMs.toLong())

            }

            5 -> {

                val fragment = owner as SeriesFragment

                val query = s?.toString()?.trim() ?: ""
                // The edit is ignored until seriesAdapter exists.
                val adapter = fragment.seriesAdapter ?: return

                if (query.isEmpty()) {
                    val cat = fragment.selectedCategory
                    if (cat != null) fragment.filterByCategory(cat)
                    else adapter.replaceItems(fragment.allSeries)
                } else {
                    // Filtering starts from allSeries, so a query that gets shorter can bring back
                    // items that earlier edits hid.
                    adapter.replaceItems(fragment.allSeries.filter { it.name.contains(query, true) })
                }


            }

            else -> {

                val fragment = owner as VodSearchFragment

                fragment.applyFilter()

            }
        }

    }
}
