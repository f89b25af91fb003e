/*
 * Binds a grid of VOD items, each showing a name, a cover and a resume bar, and reports clicks
 * with the bound item. setStreams replaces the whole list and redraws every row. Each bind picks a
 * cover URL with fallbacks and loads it through Picasso. It then reads the saved playback position
 * and duration from shared preferences to fill the progress bar, and attaches focus and click
 * handlers.
 */
package app.ui.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.parental.ThemeManager
import app.tasks2.FocusScaleListener
import com.example.unitv.R
import com.example.unitv.models.VodStream
import com.squareup.picasso.Picasso

/**
 * Adapter que gerencia uma lista de itens VOD e atualiza a RecyclerView.
 */
class VodStreamAdapter(private val onVodStreamClick: (VodStream) -> Unit) : RecyclerView.Adapter<VodViewHolder>() {
    // Centralizar o estado com uma List não nula
    private var streams: List<VodStream> = emptyList()

    override fun onBindViewHolder(holder: VodViewHolder, position: Int) {
        val stream = streams[position]

        holder.titleView.setText(stream.name)

        // Normaliza a URL da capa para evitar problemas de tipo nulo e "null" em string.
        var iconUrl = stream.streamIcon.trim()
        // Falls back to coverBig when streamIcon is empty or is the literal text "null" in any
        // letter case. Both values are trimmed first.
        if (iconUrl.length == 0 || iconUrl.equals("null", ignoreCase = true)) {
            val coverBig = stream.coverBig
            iconUrl = if (coverBig != null) coverBig.trim() else ""
        }
        // When neither value gives a usable URL, the default drawable is shown and no request is
        // made.
        if (iconUrl.length == 0 || iconUrl.equals("null", ignoreCase = true)) {
            holder.iconView.setImageResource(R.drawable.ic_tv_channels)
        } else {
            // The placeholder and error images are the same drawable, and RGB_565 stores two bytes
            // per pixel with no alpha. An IllegalArgumentException while building the request also
            // falls back to that drawable.
            try {
                val requestBuilder = Picasso.get().load(iconUrl)
                requestBuilder.placeholder(R.drawable.ic_tv_channels)
                requestBuilder.error(R.drawable.ic_tv_channels)
                requestBuilder.fit()
                requestBuilder.centerCrop()
                requestBuilder.config(android.graphics.Bitmap.Config.RGB_565)
                requestBuilder.into(holder.iconView)
            } catch (e: IllegalArgumentException) {
                holder.iconView.setImageResource(R.drawable.ic_tv_channels)
            }
        }

        // --- Resume progress bar ---
        val ctx = holder.itemView.context
        if (ctx != null) {
            val prefs = ctx.getSharedPreferences("vod_resume", Context.MODE_PRIVATE)
            val streamId = stream.streamId
            // Resume state is stored under "vod_<id>" for the position and "vod_dur_<id>" for the
            // duration (written by VodPlayerActivity, read by FilmesFragment too). Both default to 0
            // when absent.
            val savedPos = prefs.getLong("vod_$streamId", 0L)
            val savedDur = prefs.getLong("vod_dur_$streamId", 0L)

            val pb = holder.progressBar
            // Example: 30000 of 120000 gives 25. 100 of 1000000 rounds down to 0 and is raised to
            // 1, so a started item still shows a bar. A position past the duration is capped at
            // 100.
            if (savedPos > 0L && savedDur > 0L) {
                val pct = ((savedPos.toDouble() / savedDur) * 100.0).toInt().coerceIn(1, 100)
                pb.visibility = View.VISIBLE
                pb.max = 100
                pb.progress = pct
            } else {
                // Progress is also reset because the holder may previously have shown another
                // item.
                pb.visibility = View.GONE
                pb.progress = 0
            }
        }

        val row = holder.itemView
        row.onFocusChangeListener = FocusScaleListener(6)
        ThemeManager.installFocusHandler(holder.titleView)
        // The lambda captures the stream from this bind, so a click reports the item last bound to
        // the row.
        row.setOnClickListener { onVodStreamClick(stream) }
    }

    override fun getItemCount(): Int {
        return streams.size
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setStreams(newVodStreams: List<VodStream>) {
        this.streams = newVodStreams
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VodViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_vod_grid, parent, false)
        return VodViewHolder(view)
    }
}
