package common

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Even gaps around the cells of a grid of spanCount columns: half a gap on each side of a cell.
 */
class SpacingDecoration(private val spanCount: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val half = (6 * view.resources.displayMetrics.density).toInt()
        outRect.set(half, half, half, half)
    }
}
