/*
 * Kind 0 takes the view holder at position 0, or else the first child view. If neither exists yet,
 * it posts kind 1 after 60 ms, and kind 1 tries once more without posting again. Any other kind
 * sets the column count to the list width divided by 150 dp, clamped to 2..8. For example, 1200 px
 * at density 2 gives 1200 / 300 = 4 columns.
 */
package app.search

import androidx.recyclerview.widget.GridLayoutManager

// Focuses the first content item (retrying once) or adapts the grid span count to the list width.
class FocusRunnable(
    private val fragment: VodSearchFragment,
    private val kind: Int
) : Runnable {

    override fun run() {
        when (kind) {
            0 -> { val first = fragment.contentList.findViewHolderForAdapterPosition(0)?.itemView ?: fragment.contentList.getChildAt(0); if (first != null) first.requestFocus() else fragment.contentList.postDelayed(FocusRunnable(fragment, 1), 60) }
            1 -> { val first = fragment.contentList.findViewHolderForAdapterPosition(0)?.itemView ?: fragment.contentList.getChildAt(0); first?.requestFocus() }
            else -> try { val dp = (150 * fragment.resources.displayMetrics.density).toInt(); val lm = fragment.contentList.layoutManager as? GridLayoutManager; val span = (fragment.contentList.width / dp).coerceIn(2, 8); lm?.spanCount = span } catch (_: Exception) { }
        }
    }
}
