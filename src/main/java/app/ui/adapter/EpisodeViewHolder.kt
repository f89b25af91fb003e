/*
 * Holds the season title view. The row is made focusable in both normal and touch mode so a D-pad
 * can move onto it.
 */
package app.ui.adapter

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.unitv.R

/** Season row of MediaListAdapter's seasons mode (layout item_row). */
class EpisodeViewHolder(val adapter: MediaListAdapter, view: View) : RecyclerView.ViewHolder(view) {
    val titleView: TextView = view.findViewById(R.id.item_row_title)

    init {
        view.isFocusable = true
        view.isFocusableInTouchMode = true
    }
}
