/*
 * Handles a click on a search result, using kind to choose how to read the item. Kind 0 treats the
 * item as a VodStream: a name flagged as adult opens a PIN dialog, and any other movie opens
 * directly. Every other kind treats the item as a Series and opens a series detail screen.
 */
package app.search

import android.os.Bundle
import android.util.Log
import app.parental.AdultContentFilter
import app.parental.PinGateCallback
import com.example.unitv.models.Series
import com.example.unitv.models.VodStream

class ResultClickAction(val fragment: GlobalSearchFragment, val kind: Int) : Function1<Any?, Unit> {
    override fun invoke(item: Any?) {
        when (kind) {
            0 -> {
                // The cast throws when the item is null or not the expected type, since kind alone
                // decides which type is assumed.
                val movie = item as VodStream
                Log.d("SearchFragment", "Clique no filme: " + movie.name)
                if (AdultContentFilter.isAdultName(movie.name)) {
                    AdultContentFilter.showPinDialog(fragment.requireContext(), PinGateCallback(10, fragment, movie))
                } else {
                    fragment.openMovie(movie)
                }
            }
            else -> {
                val series = item as Series
                Log.d("SearchFragment", "Clique na s\u00e9rie: " + series.name)
                // The series is passed under the "serie" key, so the detail screen must read the
                // same key.
                val bundle = Bundle().apply { putSerializable("serie", series) }
                val detailFragment = SeriesDetailFragment().apply { arguments = bundle }
                val tx = fragment.parentFragmentManager.beginTransaction()
                // The detail screen replaces whatever fills the container whose id this fragment
                // reports, and the back stack entry lets Back return to the results.
                tx.replace(fragment.id, detailFragment)
                tx.addToBackStack(null)
                tx.commit()
            }
        }
    }
}
