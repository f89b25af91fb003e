/*
 * Holds the title, icon, subtitle and optional favorite views of one live stream row, and makes
 * the row focusable. A click passes the row's current adapter position to
 * MediaListAdapter.selectPosition. That call moves the selection, refreshes the affected rows and
 * hands the item to the adapter's listener.
 */
package app.ui.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.unitv.R

class LiveStreamViewHolder internal constructor(
    adapter: MediaListAdapter,
    view: View
) : RecyclerView.ViewHolder(view) {
    val titleView: TextView = view.findViewById(R.id.item_text)
    val iconView: ImageView = view.findViewById(R.id.item_icon)
    val subtitleView: TextView = view.findViewById(R.id.item_subtitle)
    /**
     * Nullable because the layout may not contain this view; binding code checks for null before
     * using it.
     */
    val favoriteIcon: ImageView? = view.findViewById(R.id.favorite_icon)

    init {
        view.setFocusable(true)
        view.setFocusableInTouchMode(true)

        view.setOnClickListener {
            val position = bindingAdapterPosition
            if (position != RecyclerView.NO_POSITION) {
                MediaListAdapter.selectPosition(position, adapter)
            }
        }

        // Returning false leaves long presses unconsumed.
        view.setOnLongClickListener { false }
    }

    companion object {
        const val DEFAULT_VIEW_TYPE: Int = 0
    }
}
