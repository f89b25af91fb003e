package app.parental

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Adds 10 px spacing on the left, right and bottom, and top spacing only for adapter positions
 * below topIndex, so only the first topIndex items get a top gap.
 */
class TopRowSpacingDecoration(private val topIndex: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
        outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State
    ) {

        outRect.left = 10
        outRect.right = 10
        outRect.bottom = 10

        val index = parent.getChildAdapterPosition(view)
        if (index < topIndex) {
            outRect.top = 10
        }
    }
}
