/*
 * Holds a card's title and icon views. They are looked up once when the holder is created, so each
 * bind reuses them.
 */
package app.ui.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.unitv.R

class CardViewHolder internal constructor(view: View) : RecyclerView.ViewHolder(view) {
    val titleView: TextView = view.findViewById(R.id.card_title)
    val iconView: ImageView = view.findViewById(R.id.card_icon)
}
