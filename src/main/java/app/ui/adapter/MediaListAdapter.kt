/*
 * Drives one RecyclerView list in one of three modes fixed by the constructor: logical channels,
 * live streams or season labels. The mode decides which holder is created, how each row is bound,
 * how item ids are formed, and how setItems carries the selection into a new list.
 * selectedPosition is the shared state. Binding marks the row at that index as selected, and
 * selectPosition, called from row clicks and focus, moves it, refreshes the old and new rows and
 * then hands the item to the listener. Channel and stream lists change through DiffUtil; season
 * lists change through a full refresh.
 */
package app.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.parental.FavoritesStore
import app.parental.ThemeManager
import app.tasks2.FocusSelectionListener
import app.common.ActivityHelper
import com.bumptech.glide.Glide
import com.example.unitv.R
import com.example.unitv.models.LiveStream
import com.example.unitv.models.LogicalChannel

/**
 * All rows in one instance share a holder type, because the mode never changes after construction.
 * items must hold the element type that mode expects, and each row is cast when it is read.
 */
class MediaListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder> {
    // 0 = canais lógicos, 1 = streams ao vivo, 2 = temporadas
    private val viewType: Int
    /**
     * After construction, only setItems replaces this list; selectPosition in the companion reads
     * from it.
     */
    var items: List<*>
        private set
    /** The channel rows (channel mode). */
    val currentList: List<LogicalChannel> get() = items.filterIsInstance<LogicalChannel>()
    /**
     * Typed as Function1<*, *> so the three constructors can store callbacks with different
     * parameter types. selectPosition casts it back to (Any?) -> Unit and passes the raw item.
     */
    private val listener: Function1<*, *>
    /**
     * Index of the selected row, or -1 when no row is selected. Season mode keeps the default of
     * 0, so its first row starts out selected; the other two modes start at -1.
     */
    var selectedPosition: Int = 0

    // Três variantes de construtor: temporadas, canais lógicos e streams ao vivo
    constructor(initialItems: List<String>, listener: (String) -> Unit) : super() {
        this.viewType = 2
        this.items = initialItems
        this.listener = listener
    }

    constructor(listener: (LogicalChannel) -> Unit) : super() {
        this.viewType = 0
        this.items = emptyList<LogicalChannel>()
        this.listener = listener
        this.selectedPosition = -1
        // Stable ids let RecyclerView match rows across updates by getItemId rather than by
        // position.
        this.setHasStableIds(true)
    }

    constructor(listener: ActivityHelper) : super() {
        this.viewType = 1
        this.items = emptyList<LiveStream>()
        this.listener = listener
        this.selectedPosition = -1
        this.setHasStableIds(true)
    }

    override fun getItemCount(): Int {
        return this.items.size
    }

    /**
     * Stream rows use the stream id and channel rows use the hash of the display name, which is
     * also the key setItems uses to follow the selection. Season mode returns the base value,
     * RecyclerView.NO_ID.
     */
    override fun getItemId(position: Int): Long {
        return when (this.viewType) {
            1 -> (this.items.get(position) as LiveStream).streamId.toLong()
            0 -> (this.items.get(position) as LogicalChannel).displayName.hashCode().toLong()
            else -> super.getItemId(position)
        }
    }

    /**
     * Fills a holder for the mode's item type. The holder casts match what onCreateViewHolder
     * built for the same mode.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val notFavoriteDescription = "Canal não favorito"
        when (this.viewType) {
            0 -> {
                val channelHolder = holder as LiveChannelViewHolder
                val channel = this.items.get(position) as LogicalChannel
                // A channel shows the category and icon of its first stream. With no streams, the
                // subtitle is empty and the placeholder icon is used.
                val firstStream = channel.streams.firstOrNull()
                channelHolder.titleView.setText(channel.displayName)
                channelHolder.subtitleView.setText(
                    if (firstStream != null) "Categoria ID: ${firstStream.categoryId}" else ""
                )
                val iconUrl = firstStream?.streamIcon
                // A null or blank icon URL gets the placeholder drawable instead of a Glide load.
                if (iconUrl == null || iconUrl.isBlank()) {
                    channelHolder.iconView.setImageResource(R.drawable.ic_app_icon_background)
                } else {
                    Glide.with(channelHolder.itemView.context)
                        .load(iconUrl).fitCenter().dontAnimate().into(channelHolder.iconView)
                }
                // The selected state is reapplied on every bind because holders are reused for
                // other positions.
                channelHolder.itemView.setSelected(position == this.selectedPosition)
                channelHolder.itemView.onFocusChangeListener = FocusSelectionListener(
                    2,
                    this,
                    holder
                )
                ThemeManager.installFocusHandler(channelHolder.itemView)
                val favoriteIcon = channelHolder.favoriteIcon
                if (favoriteIcon != null) {
                    val context = channelHolder.itemView.context
                    // The channel counts as a favorite when any of its streams is stored as a
                    // favorite under its stream id as text. An empty stream list gives false and
                    // hides the icon.
                    val anyFav = channel.streams.any {
                        FavoritesStore.isFavorite(context, it.streamId.toString())
                    }
                    favoriteIcon.visibility = if (anyFav) View.VISIBLE else View.GONE

                    favoriteIcon.contentDescription = if (anyFav) "Canal favorito" else notFavoriteDescription
                }
            }
            1 -> {
                val streamHolder = holder as LiveStreamViewHolder
                val stream = this.items.get(position) as LiveStream
                streamHolder.titleView.setText(stream.name)
                streamHolder.subtitleView.setText(
                    "Categoria ID: ${stream.categoryId}"
                )
                val iconUrl = stream.streamIcon
                // Uses the same fallback as channel rows, keyed on the stream's own icon.
                if (iconUrl == null || iconUrl.isBlank()) {
                    streamHolder.iconView.setImageResource(R.drawable.ic_app_icon_background)
                } else {
                    Glide.with(streamHolder.itemView.context)
                        .load(stream.streamIcon).fitCenter().dontAnimate().into(streamHolder.iconView)
                }
                streamHolder.itemView.setSelected(position == this.selectedPosition)
                streamHolder.itemView.onFocusChangeListener = FocusSelectionListener(
                    3,
                    this,
                    holder
                )
                ThemeManager.installFocusHandler(streamHolder.itemView)
                val favoriteIcon = streamHolder.favoriteIcon
                // The favorite marker is optional in the layout, and rows without it skip the
                // favorites lookup.
                if (favoriteIcon != null) {
                    val streamId = stream.streamId.toString()
                    val isFav = FavoritesStore.isFavorite(
                        streamHolder.itemView.context,
                        streamId
                    )
                    favoriteIcon.visibility = if (isFav) View.VISIBLE else View.GONE

                    favoriteIcon.contentDescription = if (isFav) "Canal favorito" else notFavoriteDescription
                }
            }
            else -> {
                // Season rows are plain strings shown with a "Temp. " prefix; for example, "2" is
                // shown as "Temp. 2".
                val episodeTitle = this.items.get(position) as String
                val episodeHolder = holder as EpisodeViewHolder
                episodeHolder.titleView.setText("Temp. $episodeTitle")
                episodeHolder.itemView.setSelected(position == this.selectedPosition)
                // Gaining focus selects the row, which also calls the listener. It uses the
                // position captured at this bind.
                episodeHolder.itemView.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
                    if (hasFocus) {
                        selectPosition(position, this)
                    }
                }
                ThemeManager.installFocusHandler(episodeHolder.itemView)
            }
        }
    }

    /**
     * Partial bind. A "fav_changed" payload refreshes only the favorite icon's visibility. Any
     * other payload set, including an empty one, runs the full bind.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        // Season mode defers to the base implementation, which runs the full two-argument bind.
        when (this.viewType) {
            0 -> {
                val channelHolder = holder as LiveChannelViewHolder
                if (payloads.contains("fav_changed")) {
                    val item = this.items.get(position) as LogicalChannel
                    val favoriteIcon = channelHolder.favoriteIcon
                    if (favoriteIcon != null) {
                        val context = channelHolder.itemView.context
                        val anyFav = item.streams.any { FavoritesStore.isFavorite(context, it.streamId.toString()) }
                        favoriteIcon.visibility = if (anyFav) View.VISIBLE else View.GONE
                    }
                } else {
                    this.onBindViewHolder(channelHolder, position)
                }
            }
            1 -> {
                val streamHolder = holder as LiveStreamViewHolder
                if (payloads.contains("fav_changed")) {
                    val item = this.items.get(position) as LiveStream
                    val favoriteIcon = streamHolder.favoriteIcon
                    if (favoriteIcon != null) {
                        val context = streamHolder.itemView.context
                        val isFav = FavoritesStore.isFavorite(context, item.streamId.toString())
                        favoriteIcon.visibility = if (isFav) View.VISIBLE else View.GONE
                    }
                } else {
                    this.onBindViewHolder(streamHolder, position)
                }
            }
            else -> super.onBindViewHolder(holder, position, payloads)
        }
    }

    /**
     * The viewType argument is ignored; the adapter's own mode picks the layout and the holder.
     * Channel and stream rows share item_list_row and are made focusable before their holder is
     * built.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when (this.viewType) {
            0 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_list_row, parent, false)
                view.setFocusable(true)
                view.setFocusableInTouchMode(true)
                return LiveChannelViewHolder(this, view)
            }
            1 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_list_row, parent, false)
                view.setFocusable(true)
                view.setFocusableInTouchMode(true)
                return LiveStreamViewHolder(this, view)
            }
            else -> {
                // Season rows use item_row and get no focus flags here.
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_row, parent, false)
                return EpisodeViewHolder(this, view)
            }
        }
    }

    /**
     * Swaps in a new list and keeps the selection on the same item when it is still present. The
     * list must hold the mode's element type. The casts are unchecked, so a wrong type fails only
     * when an element is read.
     */
    fun setItems(list: List<*>) {
        when (this.viewType) {
            0 -> {
                val newItems = list as List<LogicalChannel>
                val oldItems = this.items as List<LogicalChannel>
                // The key is read before items is replaced. When selectedPosition is -1, getOrNull
                // returns null and no selection is restored.
                val selectedKey = oldItems.getOrNull(this.selectedPosition)?.displayName
                // The diff is computed while this.items still holds the old list. It is dispatched
                // only after items and selectedPosition are updated, so the rebinds it triggers
                // see the new list and the new selection.
                val diffResult = DiffUtil.calculateDiff(MediaDiffCallback(this, list, 0))
                this.items = newItems
                this.selectedPosition = -1
                if (selectedKey != null) {
                    // Example: the old selection "News" was at index 2 and the new list has "News"
                    // at index 0, so selectedPosition becomes 0. If "News" is missing, it stays
                    // -1.
                    val foundIndex = newItems.indexOfFirst { it.displayName == selectedKey }
                    if (foundIndex >= 0) {
                        this.selectedPosition = foundIndex
                    }
                }
                diffResult.dispatchUpdatesTo(this)
            }
            2 -> {
                // Seasons are plain strings: the selection follows the same season into the new
                // list, and is -1 when it is gone.
                val selectedSeason = this.items.getOrNull(this.selectedPosition)
                this.items = list
                // Example: old ["1","2","3"] with index 1 selected and new ["2","3"] gives 0. A
                // season that is no longer present, or no prior selection, gives -1.
                this.selectedPosition = list.indexOf(selectedSeason)
                notifyDataSetChanged()
            }
            else -> {
                // Any mode other than 0 and 2 is stream mode, and the selection is keyed by
                // streamId.
                val newItems = list as List<LiveStream>
                val oldItems = this.items as List<LiveStream>
                // Stream mode is treated as a list of LiveStream.
                val selectedKey = oldItems.getOrNull(this.selectedPosition)?.streamId
                val diffResult = DiffUtil.calculateDiff(MediaDiffCallback(this, list, 1))
                this.items = newItems
                this.selectedPosition = -1
                if (selectedKey != null) {
                    val foundIndex = newItems.indexOfFirst { it.streamId == selectedKey }
                    if (foundIndex >= 0) {
                        this.selectedPosition = foundIndex
                    }
                }
                diffResult.dispatchUpdatesTo(this)
            }
        }
    }

    companion object {
        // Marca a posição como selecionada, atualiza os itens afetados e repassa o item ao listener
        @JvmStatic
        fun selectPosition(position: Int, adapter: MediaListAdapter) {
            // NO_POSITION is ignored, so a row that has no adapter position cannot change the selection.
            if (position == RecyclerView.NO_POSITION) return
            // Both the old and the new row are notified, so one loses the selected state and the
            // other gains it. When the two positions are equal, that row is notified twice.
            val oldPos = adapter.selectedPosition
            adapter.selectedPosition = position
            adapter.notifyItemChanged(oldPos)
            adapter.notifyItemChanged(adapter.selectedPosition)
            // position must index items. The item is passed to the listener unchanged, for example
            // a LogicalChannel in channel mode or a String in season mode.
            val clicked = adapter.items.get(position)
            (adapter.listener as (Any?) -> Unit).invoke(clicked)
        }
    }
}
