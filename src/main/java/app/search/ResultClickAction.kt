package app.search

import android.os.Bundle
import android.util.Log
import androidx.fragment.app.BackStackRecord
import app.parental.AdultContentFilter
import app.parental.PinGateCallback
import com.example.unitv.R
import com.example.unitv.models.Series
import com.example.unitv.models.VodStream

/**
 * Kind 0 expects a VodStream and any other kind a Series. A mismatched item type throws
 * ClassCastException.
 */
class ResultClickAction(val fragment: SearchFragment2, val kind: Int) : Function1<Any?, Unit> {
    override fun invoke(item: Any?) {
        when (kind) {
            0 -> {
                val movie = item as VodStream
                Log.d("SearchFragment", "Clique no filme: " + movie.getName())
                // Adult-named movies open only after the PIN dialog. Others open directly.
                if (AdultContentFilter.isAdultName(movie.getName())) {
                    AdultContentFilter.showPinDialog(fragment.J(), PinGateCallback(10, fragment, movie))
                } else {
                    fragment.openMovie(movie)
                }
            }
            else -> {
                val series = item as Series
                Log.d("SearchFragment", "Clique na s\u00e9rie: " + series.getName())
                // The series is passed under the key "serie", so the reading side must use the
                // same key.
                val bundle = Bundle().apply { putSerializable("serie", series) }
                val fragment2 = SeriesDetailFragment().apply { N(bundle) }
                val tx = BackStackRecord(fragment.k())
                tx.h(R.id.content, fragment2)
                tx.c()
                tx.e(false)
            }
        }
    }
}
