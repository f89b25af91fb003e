package app.tasks2

import androidx.recyclerview.widget.RecyclerView

/**
 * Gives focus to the first item of a row (kind 0: V3 series row, 1: V3 films row, 2: streamings grid); with no
 * item laid out the list itself takes focus. A V3 item hands focus on to its poster, its only focusable view.
 */
class RecyclerFocusRunnable(private val recyclerView: RecyclerView, private val kind: Int) : Runnable {
    override fun run() {
        val first = recyclerView.findViewHolderForAdapterPosition(0)?.itemView
        if (first == null || !first.requestFocus()) recyclerView.requestFocus()
    }
}
