package app.ui.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Single-selection list named only by ClickAction's default kind (nothing in the app builds one):
 * selectPosition moves the highlight and rebinds the old and new rows.
 */
abstract class SelectableItemAdapter : RecyclerView.Adapter<SelectableItemViewHolder>() {
    var selectedPosition: Int = RecyclerView.NO_POSITION

    companion object {
        @JvmStatic
        fun selectPosition(position: Int, adapter: SelectableItemAdapter) {
            if (position == RecyclerView.NO_POSITION) return
            val old = adapter.selectedPosition
            adapter.selectedPosition = position
            if (old != RecyclerView.NO_POSITION) adapter.notifyItemChanged(old)
            adapter.notifyItemChanged(position)
        }
    }
}

class SelectableItemViewHolder(view: View) : RecyclerView.ViewHolder(view)
