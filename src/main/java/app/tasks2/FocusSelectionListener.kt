package app.tasks2

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * On focus gain hands the item to the adapter's focus callback: kinds 0 (VOD) and 1 (series) of PosterGridAdapter.
 */
class FocusSelectionListener(private val kind: Int, private val owner: Any, private val item: Any) : View.OnFocusChangeListener {
    override fun onFocusChange(v: View, hasFocus: Boolean) {
        if (!hasFocus) return
        when (kind) {
            0, 1 -> (owner as PosterGridAdapter).onFocusCallback(item)
            // Rows of app.ui.adapter.MediaListAdapter (2 channels, 3 streams): focus marks the row selected, without playing it.
            2, 3 -> (item as RecyclerView.ViewHolder).bindingAdapterPosition.takeIf { it != RecyclerView.NO_POSITION }
                ?.let { (owner as app.ui.adapter.MediaListAdapter).selectedPosition = it }
        }
    }
}
