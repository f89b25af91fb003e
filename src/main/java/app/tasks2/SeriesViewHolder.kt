/*
 * Caches a series poster cell's image and rating views; ratingView is null when the inflated
 * layout has no tv_rating view.
 */
package app.tasks2

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.unitv.R

class SeriesViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val iconView: ImageView = view.findViewById(R.id.iv_player_icon)
    val ratingView: TextView? = try { view.findViewById(R.id.tv_rating) } catch (e: Exception) { null }
}
