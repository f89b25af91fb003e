/*
 * Looks up the number badge, poster and rating views once per inflated VOD item. ratingText is
 * null when the layout lacks that view, and binding then skips the rating.
 */
package app.tasks2

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.unitv.R

class VodViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val numberImage: ImageView = view.findViewById(R.id.itemNumberImage)
    val iconImage: ImageView = view.findViewById(R.id.itemIcon)
    val ratingText: TextView? = try {
        view.findViewById(R.id.itemRatingText)
    } catch (_: Exception) { null }
}
