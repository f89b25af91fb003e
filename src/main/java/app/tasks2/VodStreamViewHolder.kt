/*
 * Caches a VOD poster cell's image and rating views; the adapter skips all rating handling when
 * ratingView is null.
 */
package app.tasks2

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.unitv.R

class VodStreamViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val iconView: ImageView = view.findViewById(R.id.iv_player_icon)
    val ratingView: TextView? = try { view.findViewById(R.id.tv_rating) } catch (e: Exception) { null }
}
