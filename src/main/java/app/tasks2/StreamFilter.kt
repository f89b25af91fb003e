/*
 * Acts as a filter predicate over an added-date cutoff: kind 0 expects a Series keyed by
 * MainActivity.itemSortKey, kind 1 a VodStream parsed with MainActivity.parseTimestamp, and any
 * other kind a VodStream parsed with FilmesFragment.parseTimestampMillis. It returns a Boolean.
 */
package app.tasks2

import app.search.FilmesFragment
import com.example.unitv.activities.MainActivity
import com.example.unitv.models.Series
import com.example.unitv.models.VodStream

class StreamFilter(val kind: Int, val cutoffTime: Long, val owner: Any?) : Function1<Any?, Any?> {
    override fun invoke(obj: Any?): Any? {
        // Items without a known date are kept
        return when (this.kind) {
            0 -> {
                val sortKey = MainActivity.itemSortKey(obj as Series)
                // With cutoffTime 1000, a key of 999 fails, while keys of 1000 and 0 pass.
                sortKey == 0L || sortKey >= cutoffTime
            }
            1 -> {
                val timestamp = MainActivity.parseTimestamp((obj as VodStream).added)
                timestamp == 0L || timestamp >= cutoffTime
            }
            else -> {
                val timestamp = FilmesFragment.parseTimestampMillis((obj as VodStream).added)
                timestamp == 0L || timestamp >= cutoffTime
            }
        }
    }
}
