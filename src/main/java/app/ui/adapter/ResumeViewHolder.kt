package app.ui.adapter

import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.tasks2.MediaListAdapter
import com.example.unitv.R

/**
 * Episode row with a resume bar of app.tasks2.MediaListAdapter (kind 2); the holder keeps that
 * adapter as callback. The poster, text and progress views are resolved once per holder.
 */
class ResumeViewHolder(
    val callback: MediaListAdapter,
    view: View
) : RecyclerView.ViewHolder(view) {
    val posterView: ImageView = view.findViewById(R.id.resume_poster)
    val titleView: TextView = view.findViewById(R.id.resume_title)
    val subtitleView: TextView = view.findViewById(R.id.resume_subtitle)
    val progressBar: ProgressBar = view.findViewById(R.id.resume_progress)
}
