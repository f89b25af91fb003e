/*
 * Shows VOD streams or series as a grid of posters in a RecyclerView; the constructor chosen fixes
 * the mode, 0 for VOD and 1 for series. Holder creation and binding both branch on that mode, so
 * the holder class, the item cast and the image scaling always agree. Each bind hides blank
 * ratings, loads the poster with Picasso and gives the poster focus, click and key listeners that
 * carry this adapter and the bound item.
 */
package app.tasks2

import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.parental.ClickAction
import com.example.unitv.R
import com.example.unitv.models.Series
import com.example.unitv.models.VodStream
import com.squareup.picasso.Picasso

/**
 * Adapter para grid de pôsteres (VOD e Séries).
 *
 * modo 0 = VOD    (usa VodStream)
 * modo 1 = Séries (usa Series)
 */
class PosterGridAdapter private constructor(
    val mode: Int,
    @JvmField val onSelectCallback: MainActionHandler,
    val onFocusCallback: MainActionHandler
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /** VOD. */
    constructor(
        onSelectCallback: MainActionHandler,
        onFocusCallback: MainActionHandler
    ) : this(0, onSelectCallback, onFocusCallback)

    /** Séries. */
    constructor(
        onSelectCallback: MainActionHandler,
        onFocusCallback: MainActionHandler,
        seriesMarker: Byte
    ) : this(1, onSelectCallback, onFocusCallback)

    /**
     * In mode 0 this must hold only VodStream objects and in mode 1 only Series, or the casts in
     * onBindViewHolder throw ClassCastException. Setting it does not notify the RecyclerView, so
     * callers must do that themselves.
     */
    var items: List<Any> = emptyList()

    override fun getItemCount(): Int = items.size

    /**
     * Both holder types inflate the same item_poster layout; only the holder class differs,
     * matching the cast used when binding.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (mode) {
            0 -> VodStreamViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_poster, parent, false)
            )
            else -> SeriesViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_poster, parent, false)
            )
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (mode) {

            // ── VOD ────────────────────────────────────────────
            0 -> {
                val vHolder = holder as VodStreamViewHolder
                val vod = items[position] as VodStream

                // A rating that is null, blank after trimming or the text null in any letter case
                // hides the label; a rating of " 8.5 " shows as ★ 8.5.
                val rating = vod.rating?.trim()

                val ratingView = vHolder.ratingView
                if (ratingView != null) {
                    if (rating.isNullOrEmpty() || rating.equals("null", ignoreCase = true)) {
                        ratingView.visibility = View.GONE
                    } else {
                        ratingView.visibility = View.VISIBLE
                        ratingView.text = "★ $rating"
                    }
                }

                val iconUrl = vod.streamIcon?.trim() ?: ""

                val posterView = vHolder.iconView
                // A missing, blank or literal null URL skips the network request and shows the
                // placeholder at once; the same drawable also covers loading and failed downloads.
                if (iconUrl.isEmpty() || iconUrl.equals("null", ignoreCase = true)) {
                    posterView.setImageResource(R.drawable.ic_placeholder_poster)
                } else {
                    val creator = Picasso.get().load(iconUrl)
                    creator.placeholder(R.drawable.ic_placeholder_poster)
                    creator.error(R.drawable.ic_placeholder_poster)
                    // fit() decodes the image at the ImageView's size. RGB_565 uses two bytes per
                    // pixel instead of four, which drops alpha and halves each poster's memory.
                    creator.fit()
                    creator.centerCrop()
                    creator.config(Bitmap.Config.RGB_565)
                    creator.into(posterView)
                }

                // Focus moves from the cell to the poster image, so D-pad navigation lands on the
                // view that owns the listeners below.
                vHolder.itemView.isFocusable = false
                posterView.apply {
                    isFocusable = true
                    isFocusableInTouchMode = true
                    // Listeners are set again on every bind because holders are recycled; each one
                    // captures the current item, so a reused view never reports the item it showed
                    // before.
                    setOnFocusChangeListener(FocusSelectionListener(0, this@PosterGridAdapter, vod))
                    setOnClickListener(ClickAction(2, this@PosterGridAdapter, vod))
                    setOnKeyListener(DpadEnterKeyListener(this@PosterGridAdapter, vod, 0))
                }
            }

            // ── Séries ─────────────────────────────────────────
            else -> {
                val sHolder = holder as SeriesViewHolder
                val series = items[position] as Series

                // Unlike the VOD branch, a null rating is first turned into an empty string, which
                // the same hide rule then catches.
                val rating = series.rating?.trim() ?: ""

                val ratingView = sHolder.ratingView
                if (ratingView != null) {
                    if (rating.isEmpty() || rating.equals("null", ignoreCase = true)) {
                        ratingView.visibility = View.GONE
                    } else {
                        ratingView.visibility = View.VISIBLE
                        ratingView.text = "★ $rating"
                    }
                }

                val coverUrl = series.cover.trim()

                val coverIv = sHolder.iconView
                if (coverUrl.isEmpty() || coverUrl.equals("null", ignoreCase = true)) {
                    coverIv.setImageResource(R.drawable.ic_placeholder_poster)
                } else {
                    val creator = Picasso.get().load(coverUrl)
                    creator.placeholder(R.drawable.ic_placeholder_poster)
                    creator.error(R.drawable.ic_placeholder_poster)
                    creator.fit()
                    // centerInside: não pode ser combinado com centerCrop
                    creator.centerInside()
                    creator.config(Bitmap.Config.RGB_565)
                    creator.into(coverIv)
                }

                sHolder.itemView.isFocusable = false
                coverIv.apply {
                    isFocusable = true
                    isFocusableInTouchMode = true
                    setOnFocusChangeListener(FocusSelectionListener(1, this@PosterGridAdapter, series))
                    setOnClickListener(ClickAction(3, this@PosterGridAdapter, series))
                    setOnKeyListener(DpadEnterKeyListener(this@PosterGridAdapter, series, 1))
                }
            }
        }
    }
}
