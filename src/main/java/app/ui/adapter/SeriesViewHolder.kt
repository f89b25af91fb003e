package app.ui.adapter

import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.unitv.R

/**
 * Card de série do catálogo: capa, título e a barra de "continue assistindo".
 */
class SeriesViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val iconView: ImageView = view.findViewById(R.id.series_poster)
    val titleView: TextView = view.findViewById(R.id.series_title)
    val progressBar: ProgressBar = view.findViewById(R.id.series_progress)
}
