/*
 * Feeds a RecyclerView from one list of content items, and the adapter's kind picks a single
 * layout and binding for every row. Constructors fix the kind and the listener. Only the
 * three-argument constructor also takes items; the others start empty until replaceItems is
 * called. onCreateViewHolder inflates the layout for the kind. onBindViewHolder casts the holder
 * and item back, fills in text, loads posters through Picasso or Glide, and reads watch progress
 * from SharedPreferences for episodes and series. It then attaches click, key and focus listeners,
 * which receive either the adapter itself or its listener.
 */
package app.tasks2

import android.content.Context
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.common.cleanName
import app.parental.ClickAction
import app.parental.SeriesContinueInfo
import app.parental.ThemeManager
import app.search.ContentActionHandler
import app.ui.adapter.CardViewHolder
import app.ui.adapter.ResumeViewHolder
import app.ui.adapter.SeriesClickListener
import app.ui.adapter.SeriesViewHolder
import com.bumptech.glide.Glide
import com.squareup.picasso.Picasso
import com.example.unitv.R
import com.example.unitv.models.Episode
import com.example.unitv.models.LiveStream
import com.example.unitv.models.Series
import com.example.unitv.models.VodStream
import org.json.JSONObject

/**
 * Layout and binding depend only on `kind`, which is fixed at construction: 0 channel rows, 1
 * numbered VOD posters, 2 episodes with a resume bar, 3 live cards, anything else series. Items
 * must match the kind, or the casts in onBindViewHolder throw.
 */
class MediaListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Read by getItemCount and indexed by onBindViewHolder; it is replaced whole by replaceItems
     * and never changed in place here.
     */
    var items: List<Any> = emptyList()
    @JvmField val listener: Function1<*, *>
    /**
     * Set once by each constructor, so every holder this adapter creates uses the same layout.
     */
    val kind: Int

    /**
     * The only constructor taking items and an explicit kind; any value outside 0 to 3 selects the
     * series layout.
     */
    constructor(items: List<Any>, listener: Function1<*, *>, kind: Int) : super() {
        this.items = items
        this.listener = listener
        this.kind = kind
    }

    /**
     * Kind 4 falls into the else branches, so the items bound later must be Series.
     */
    constructor(listener: (Any) -> Unit) : super() {
        this.listener = listener
        this.kind = 4
    }

    /**
     * Kind 1, so items must be VodStream; MainActionHandler has to be a Function1 to fit the
     * listener field.
     */
    constructor(listener: MainActionHandler) : super() {
        this.listener = listener
        this.kind = 1
    }

    /**
     * kind 3 binds LiveStream cards. onBindViewHolder casts listener back to ContentActionHandler,
     * which only this constructor guarantees.
     */
    constructor(listener: ContentActionHandler) : super() {
        this.listener = listener
        this.kind = 3
    }

    /**
     * Replaces the whole list without diffing. notifyDataSetChanged() runs after the assignment so
     * the new list is what gets shown.
     */
    fun replaceItems(newItems: List<Any>) {
        this.items = newItems
        this.notifyDataSetChanged()
    }


    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * viewType is ignored and the layout follows kind alone, so one adapter cannot mix row types.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (kind) {
            0 -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_media_row, parent, false)
                ChannelViewHolder(view)
            }
            1 -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_media_square, parent, false)
                VodViewHolder(view)
            }
            2 -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_episode, parent, false)
                // Of all the holders, only this one also receives the adapter.
                ResumeViewHolder(this, view)
            }
            3 -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_card_layout, parent, false)
                CardViewHolder(view)
            }
            else -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_series, parent, false)
                SeriesViewHolder(view)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (kind) {
            0 -> {
                val h = holder as ChannelViewHolder
                val item = items[position] as StreamingItem
                h.iconView.setImageResource(item.iconRes)
                h.nameView.text = item.title
                // Both focus flags are set so the row can take focus, since key listeners get
                // events only on the focused view.
                h.itemView.isFocusable = true
                h.itemView.isFocusableInTouchMode = true
                h.itemView.setOnClickListener(ClickAction(4, this, item))
                h.itemView.setOnKeyListener(DpadEnterKeyListener(this, item, 2))
            }
            1 -> {
                val h = holder as VodViewHolder
                val vodItem = items[position] as VodStream
                val ctx = h.itemView.context

                // 1) número
                val badgeIndex = position + 1
                // The badge is the 1-based position clamped to 1..10. Position 0 shows number_1,
                // and position 14 gives 15, which shows number_10, so every row from the tenth on
                // shows the same badge.
                val safeNumber = badgeIndex.coerceIn(1, 10)
                // Resolved by name at runtime; getIdentifier returns 0 when no such drawable
                // exists, and the image is then left as it was.
                val resId = ctx.resources.getIdentifier(
                    "number_$safeNumber",
                    "drawable",
                    ctx.packageName
                )
                if (resId != 0) {
                    h.numberImage.setImageResource(resId)
                }

                // 2) rating (se a view existir)
                val ratingStr = vodItem.rating?.trim().orEmpty()
                // A blank rating or the literal text null hides the label; for example " 7.5 " is
                // trimmed and shown as "★ 7.5".
                h.ratingText?.let { tv ->
                    if (ratingStr.isEmpty() || ratingStr.equals("null", ignoreCase = true)) {
                        tv.visibility = View.GONE
                    } else {
                        tv.visibility = View.VISIBLE
                        tv.text = "★ $ratingStr"
                    }
                }

                // 3) poster online
                val posterUrl = vodItem.streamIcon?.trim().orEmpty()

                // The URL gets the same blank and "null" check as the rating. Picasso shows
                // no_movie while loading and on error, and RGB_565 uses 2 bytes per pixel instead
                // of 4.
                if (posterUrl.isNotEmpty() && !posterUrl.equals("null", ignoreCase = true)) {
                    val request = Picasso.get().load(posterUrl)
                    request.placeholder(R.drawable.no_movie)
                    request.error(R.drawable.no_movie)
                    request.fit()
                    request.centerCrop()
                    request.config(Bitmap.Config.RGB_565)
                    request.into(h.iconImage)
                } else {
                    h.iconImage.setImageResource(R.drawable.no_movie)
                }

                // clique + D-pad
                h.iconImage.isFocusable = true
                // Only the poster image takes focus, clicks and keys here, not the whole row.
                h.iconImage.setOnClickListener(ClickAction(5, this, vodItem))
                h.iconImage.setOnKeyListener(DpadEnterKeyListener(this, vodItem, 3))
            }

            2 -> {
                // 2) episódios
                val h = holder as ResumeViewHolder
                val ep = items[position] as Episode

                val info = ep.info
                val epNum = ep.episodeNum.toString()

                // For example, episodeNum 3 with title Pilot gives "E3: Pilot".
                h.titleView.text = "E${epNum}: ${ep.title}"
                h.subtitleView.text = info?.plot ?: "Sinopse não disponível."

                val imgUrl = info?.image
                if (!imgUrl.isNullOrBlank()) {
                    val request = Picasso.get().load(imgUrl)
                    request.placeholder(R.drawable.no_movie)
                    request.error(R.drawable.no_movie)
                    request.config(Bitmap.Config.RGB_565)
                    request.into(h.posterView)
                } else {
                    h.posterView.setImageResource(R.drawable.no_movie)
                }

                // barra de progresso a partir das SharedPreferences
                val episodeId = ep.id.toIntOrNull()
                val itemView = h.itemView
                val bar = h.progressBar
                // ep.id must parse as a positive Int before saved progress is read; anything else
                // hides the bar.
                if (episodeId != null && episodeId > 0) {
                    val ctx = itemView.context
                    // Position and duration come from the series_resume file under ep_<id> and
                    // dur_ep_<id>, both in milliseconds and defaulting to 0.
                    val prefs = ctx.getSharedPreferences("series_resume", Context.MODE_PRIVATE)
                    val positionMs = prefs.getLong("ep_${episodeId}", 0L)
                    val durationMs = prefs.getLong("dur_ep_${episodeId}", 0L)
                    if (positionMs > 0 && durationMs > 0) {
                        val ratio = positionMs.toDouble() / durationMs.toDouble()
                        // Above 95% the episode counts as finished and the bar is hidden; for
                        // example, 1,150,000 of 1,200,000 ms is about 95.8%.
                        if (positionMs.toDouble() > 0.95 * durationMs.toDouble()) {
                            bar.visibility = View.GONE
                        } else {
                            bar.max = 1000
                            // Progress is in thousandths with a floor of 1, so any saved position
                            // is visible. 300,000 of 1,200,000 ms gives 250, while 500 of
                            // 1,200,000 gives 0.4, which truncates to 0 and is raised to 1.
                            bar.progress = (ratio * 1000.0).toInt().coerceIn(1, 1000)
                            bar.visibility = View.VISIBLE
                        }
                    } else {
                        // Every path sets the bar's visibility because a recycled holder keeps the
                        // previous item's state.
                        bar.visibility = View.GONE
                    }
                } else {
                    bar.visibility = View.GONE
                }


                // Clique
                itemView.setOnClickListener(ClickAction(7, listener, ep))

                // Destaque de foco
                ThemeManager.installFocusHandler(itemView)
            }

            3 -> {
                val mediaItem = items[position] as LiveStream
                val actionHandler = listener as ContentActionHandler
                val h = holder as CardViewHolder

                // Only the displayed title is cleaned; the item passed to the click handler keeps
                // its raw name.
                val cleanedName = cleanName(mediaItem.name)
                h.titleView.text = cleanedName

                val iconUrl = mediaItem.streamIcon
                val iconView = h.iconView

                // Null, empty or whitespace-only URLs show no_image without calling Glide.
                if (iconUrl.isNullOrBlank()) {
                    iconView.setImageResource(R.drawable.no_image)
                } else {
                    // fitCenter shows the whole icon without cropping, and dontAnimate skips the
                    // transition; no placeholder or error image is set here.
                    Glide.with(h.itemView.context).load(iconUrl).fitCenter().dontAnimate().into(iconView)
                }

                // Destaque de foco no título
                ThemeManager.installFocusHandler(h.titleView)

                h.itemView.setOnClickListener(
                    ClickAction(8, actionHandler, mediaItem)
                )
            }

            else -> {
                val seriesItem = items[position] as Series
                val titleStr = seriesItem.name
                val h = holder as SeriesViewHolder

                h.titleView.text = titleStr

                // Carrega o poster da internet com tratamento de erro
                val coverRaw = seriesItem.cover?.trim()
                // Trimmed first, so a cover made only of spaces counts as missing.
                if (coverRaw.isNullOrEmpty()) {
                    h.iconView.setImageResource(R.drawable.no_movie)
                } else {
                    // Any exception while building or starting the Picasso request falls back to
                    // the no_movie image.
                    try {
                        val request = Picasso.get().load(coverRaw)
                        request.placeholder(R.drawable.no_movie)
                        request.error(R.drawable.no_movie)
                        request.fit()
                        request.centerCrop()
                        request.config(Bitmap.Config.RGB_565)
                        request.into(h.iconView)
                    } catch (e: Exception) {
                        h.iconView.setImageResource(R.drawable.no_movie)
                    }
                }

                // 1) Lê o "continue assistindo" para ESTA série (via SharedPreferences + JSON)
                val showInfo: SeriesContinueInfo? = run {
                    val ctx = h.itemView.context

                    // Progress for each series is stored as a JSON string in the series_continue
                    // file.
                    val continuePrefs = ctx.getSharedPreferences("series_continue", Context.MODE_PRIVATE)

                    // For example, seriesId 42 is stored under s_42; a missing or empty value
                    // yields null.
                    val key = "s_${seriesItem.seriesId}"

                    val json = continuePrefs.getString(key, null)
                    if (json.isNullOrEmpty()) {
                        null
                    } else {
                        try {
                            // Malformed JSON throws here and yields null. Missing fields fall back
                            // to the opt defaults, and seriesId falls back to this item's id.
                            val root = JSONObject(json)

                            // Reconstrói o SeriesContinueInfo a partir do JSON
                            SeriesContinueInfo(
                                seriesId   = root.optString("seriesId", seriesItem.seriesId.toString()),
                                episodeId  = root.optString("episodeId", ""),
                                positionMs = root.optLong("positionMs", 0L),
                                durationMs = root.optLong("durationMs", 0L),
                                updatedAt  = root.optLong("updatedAt", 0L),
                                seriesName = root.optString("seriesName", null),
                                coverUrl   = root.optString("coverUrl", null),
                                episodeTitle = root.optString("episodeTitle", null)
                            )
                        } catch (_: Exception) {
                            null
                        }
                    }
                }

                // 2) Calcula % assistido (0..100)
                val watchedPct: Int = run {
                    // Multiplying before the integer division keeps small ratios, so 450,000 of
                    // 1,800,000 ms gives 25. Anything under 1% truncates to 0 and hides the bar,
                    // and a zero duration skips the division.
                    if (showInfo != null && showInfo.durationMs > 0L) {
                        ((showInfo.positionMs * 100L) / showInfo.durationMs)
                            .toInt()
                            .coerceIn(0, 100)
                    } else {
                        0
                    }
                }

                // 3) Barra de progresso (em %)
                h.progressBar.apply {
                    if (watchedPct > 0) {
                        visibility = View.VISIBLE
                        max = 100
                        progress = watchedPct
                    } else {
                        visibility = View.GONE
                        // Progress is reset as well, so a hidden bar on a recycled holder carries
                        // no old value.
                        progress = 0
                    }
                }


                // Animação ao focar
                h.itemView.setOnFocusChangeListener(FocusScaleListener(5))

                // Destaque de foco no título
                ThemeManager.installFocusHandler(h.titleView)

                // Clique
                h.itemView.setOnClickListener(
                    SeriesClickListener(listener, seriesItem, 1)
                )
            }
        }
    }

}
