package app.ui.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.unitv.R

class LiveChannelViewHolder internal constructor(
    adapter: MediaListAdapter,
    view: View
) : RecyclerView.ViewHolder(view) {
    val titleView: TextView = view.findViewById(R.id.item_text)
    val iconView: ImageView = view.findViewById(R.id.item_icon)
    val subtitleView: TextView = view.findViewById(R.id.item_subtitle)
    val favoriteIcon: ImageView? = view.findViewById(R.id.favorite_icon)

    /**
     * The row is focusable even in touch mode, so it can take focus from a remote or D-pad.
     */
    init {
        view.setFocusable(true)
        view.setFocusableInTouchMode(true)

        view.setOnClickListener {
            val position = bindingAdapterPosition
            // NO_POSITION means the holder is not bound to an adapter position, for example while
            // it is being removed. Such clicks are ignored.
            if (position != RecyclerView.NO_POSITION) {
                MediaListAdapter.selectPosition(position, adapter)
            }
        }

        // Returning false leaves the long press unconsumed.
        view.setOnLongClickListener { false }
    }

    companion object {
        const val DEFAULT_VIEW_TYPE: Int = 0
    }
}
