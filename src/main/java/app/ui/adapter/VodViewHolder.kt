/*
 * Holds the name, cover and progress views of one VOD grid cell, looked up once per holder;
 * VodStreamAdapter fills them on each bind.
 */
package app.ui.adapter

import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.unitv.R

/**
 * ViewHolder para itens VOD: nome, capa e barra de progresso (resume).
 */
class VodViewHolder internal constructor(view: View) :
    RecyclerView.ViewHolder(view) {
    @JvmField
    val titleView: TextView = view.findViewById(R.id.vod_name)
    @JvmField
    val iconView: ImageView = view.findViewById(R.id.vod_icon)
    @JvmField
    val progressBar: ProgressBar = view.findViewById(R.id.vod_progress)

    companion object {
        const val DEFAULT_VIEW_TYPE: Int = 0
    }
}
