package app.input

import android.text.Editable
import android.text.TextWatcher

import com.example.unitv.activities.SearchActivity
import com.google.android.material.textfield.TextInputLayout

import app.search.FilmesFragment
import app.search.SearchFragment
import app.search.SearchFragment2
import app.search.SeriesFragment
import app.search.VodSearchFragment
import app.tasks2.SearchDebounceTask
import app.ui.adapter.VodStreamAdapter

import java.util.Timer

class TextFilterWatcher(
    val uiParams: Any,
    val mode: Int
) : TextWatcher {

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        when (mode) {
            else -> {}
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        when (mode) {
            else -> {}
        }
    }

    override fun afterTextChanged(s: Editable?) {

        // mode fixes the type of uiParams, and any mode above 5 is treated as a VodSearchFragment.
        when (mode) {

            0 -> {

                val _uiParams = uiParams as TextInputLayout

                _uiParams.u(!_uiParams.H0, false)
                if (_uiParams.s) {
                    _uiParams.n(s)
                }
                if (_uiParams.A) {
                    _uiParams.v(s)
                }

            }

            1 -> {

                val _uiParams = uiParams as SearchActivity

                // Each edit cancels the pending search and starts a new Timer, since a cancelled
                // Timer cannot schedule again. Only the last edit within debounceDelay runs a
                // search.
                _uiParams.debounceTimer?.cancel()
                _uiParams.debounceTimer = java.util.Timer()
                _uiParams.debounceTimer!!.schedule(SearchDebounceTask(_uiParams,s,0), _uiParams.debounceDelay)

            }

            2 -> {

                val _uiParams = uiParams as FilmesFragment

                val query = s?.toString()?.trim() ?: ""
                val adapter = _uiParams.rvFilmes.adapter as? VodStreamAdapter ?: return

                // An empty query restores the list: the selected category's filter when one is
                // set, otherwise every stream.
                if (query.isEmpty()) {
                    val cat = _uiParams.selectedCategory
                    if (cat != null) _uiParams.filterStreams(cat)
                    else adapter.setStreams(_uiParams.allStreams)
                } else {
                    adapter.setStreams(_uiParams.allStreams.filter { it.name.contains(query, true) })
                }

            }

            3 -> {

                val _uiParams = uiParams as SearchFragment

                _uiParams.applySearchFilter()

            }

            4 -> {

                val _uiParams = uiParams as SearchFragment2

                _uiParams.searchTimer?.cancel()
                _uiParams.searchTimer = Timer()
                // This is the same debounce as mode 1, using task mode 1 and searchDelayMs as the
                // delay.
                _uiParams.searchTimer!!.schedule(SearchDebounceTask(_uiParams, s, 1), _uiParams.searchDelayMs.toLong())

            }

            5 -> {

                val _uiParams = uiParams as SeriesFragment

                val query = s?.toString()?.trim() ?: ""
                val adapter = _uiParams.seriesAdapter ?: return

                // As in mode 2, clearing the query falls back to the category filter or the full
                // series list.
                if (query.isEmpty()) {
                    val cat = _uiParams.selectedCategory
                    if (cat != null) _uiParams.filterByCategory(cat)
                    else adapter.replaceItems(_uiParams.allSeries)
                } else {
                    adapter.replaceItems(_uiParams.allSeries.filter { it.name.contains(query, true) })
                }


            }

            else -> {

                val _uiParams = uiParams as VodSearchFragment

                _uiParams.applyFilter()

            }
        }

    }
}
