/*
 * Runs deferred layout and focus steps on SearchFragment.rvContent. Mode 0 sets the grid's column
 * count from the view width. Mode 1 focuses the first item and, if none is laid out yet, posts
 * mode 2 once after 60 ms; mode 2 tries once more and does not post again.
 */
package app.search

import androidx.recyclerview.widget.GridLayoutManager

class LayoutRunnable(private val fragment: SearchFragment, private val mode: Int) : Runnable {
    override fun run() {
        when (mode) {
            0 -> {
                try {
                    // Columns are the width divided by 150 dp in pixels, clamped to 2..8: 1920 px
                    // at density 2 gives 1920 / 300 = 6, and a width of 0 before layout gives 2.
                    val minItemWidthPx = (150 * fragment.resources.displayMetrics.density).toInt()
                    val availableWidth = fragment.rvContent.width
                    val cols = (availableWidth / minItemWidthPx).coerceIn(2, 8)
                    (fragment.rvContent.layoutManager as? GridLayoutManager)?.spanCount = cols
                } catch (e: Exception) {
                    // ignore
                }
            }
            1 -> {
                val first = fragment.rvContent.findViewHolderForAdapterPosition(0)?.itemView
                    ?: fragment.rvContent.getChildAt(0)
                if (first != null) {
                    first.requestFocus()
                } else {
                    // Items not laid out yet: retry once shortly after
                    fragment.rvContent.postDelayed(LayoutRunnable(fragment, 2), 60L)
                }
            }
            else -> {
                val first = fragment.rvContent.findViewHolderForAdapterPosition(0)?.itemView
                    ?: fragment.rvContent.getChildAt(0)
                first?.requestFocus()
            }
        }
    }
}
