/*
 * Acts as a function of the clicked item, where kind decides how that item is cast. The casts are
 * unchecked: an item of the other type throws ClassCastException.
 */
package handlers

import android.content.Intent
import app.parental.AdultContentFilter
import app.parental.PinGateCallback
import com.example.unitv.activities.InfoSeriesActivity
import com.example.unitv.activities.SearchActivity
import com.example.unitv.models.Series
import com.example.unitv.models.VodStream

/**
 * SearchActivity's result clicks: kind 0 a movie (adult names only after the PIN, PinGateCallback 4),
 * kind 1 a series (its details screen).
 */
class SearchResultClickListener(private val activity: SearchActivity, private val kind: Int) : (Any?) -> Unit {

    /**
     * Kind 0 means movie results, and every other kind is treated as series results.
     */
    override fun invoke(item: Any?) {
        when (kind) {
            0 -> {
                val movie = item as VodStream
                // An adult-looking name opens the PIN dialog with a PinGateCallback carrying the
                // movie; any other name opens the player directly.
                if (AdultContentFilter.isAdultName(movie.name.orEmpty())) {
                    AdultContentFilter.showPinDialog(activity, PinGateCallback(4, activity, movie))
                } else {
                    activity.openVodPlayer(movie)
                }
            }
            else -> {
                val series = item as Series
                // The Series is passed as a Serializable under the key "serie".
                activity.startActivity(Intent(activity, InfoSeriesActivity::class.java).putExtra("serie", series))
            }
        }
    }
}
