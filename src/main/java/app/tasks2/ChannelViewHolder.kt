/*
 * Holds one row's icon and name views, looked up once when the holder is created rather than on
 * every bind.
 */
package app.tasks2

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.unitv.R

class ChannelViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val iconView: ImageView = view.findViewById(R.id.iv_row_icon)
    val nameView: TextView = view.findViewById(R.id.tv_player_name)
}
