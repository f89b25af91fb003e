/*
 * Chooses a view type from each item's class, inflates a header or a result layout for it, and
 * binds the title, or the name and poster. Movies and series share ResultHolder and bindCard; only
 * the click callback differs. items is a plain property with no change notification.
 */
package app.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.parental.ThemeManager
import com.bumptech.glide.Glide
import com.example.unitv.R
import com.example.unitv.models.Series
import com.example.unitv.models.VodStream

/**
 * Search results: a HeaderItem row (view type 0, spans the grid), then VodStream (1) and Series (2)
 * cards with poster and name. A click hands the item to onMovie or onSeries.
 */
class SearchAdapter(
    private val onMovie: (VodStream) -> Unit,
    private val onSeries: (Series) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Assigning it does not refresh the list; the caller has to notify the adapter after replacing
     * it.
     */
    var items: List<Any> = emptyList()

    class HeaderHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.searchHeaderTitle)
    }

    class ResultHolder(view: View) : RecyclerView.ViewHolder(view) {
        val poster: ImageView = view.findViewById(R.id.searchResultPoster)
        val title: TextView = view.findViewById(R.id.searchResultTitle)
    }

    override fun getItemCount(): Int = items.size

    /**
     * HeaderItem is checked first, and anything that is neither a header nor a VodStream gets type
     * 2, the series card.
     */
    override fun getItemViewType(position: Int): Int = when (items[position]) {
        is HeaderItem -> 0
        is VodStream -> 1
        else -> 2
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Types 1 and 2 share the result layout, so a movie holder can be reused for a series and
        // the other way round.
        return if (viewType == 0) HeaderHolder(inflater.inflate(R.layout.item_search_header, parent, false))
        else ResultHolder(inflater.inflate(R.layout.item_search_result, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (val item = items[position]) {
            is HeaderItem -> (holder as HeaderHolder).title.text = item.title
            is VodStream -> bindCard(holder as ResultHolder, item.name, item.streamIcon) { onMovie(item) }
            is Series -> bindCard(holder as ResultHolder, item.name, item.cover) { onSeries(item) }
        }
    }

    private fun bindCard(holder: ResultHolder, name: String?, imageUrl: String?, onClick: () -> Unit) {
        holder.title.text = name.orEmpty()
        // Clearing cancels any pending load from the item this recycled holder showed before.
        // Otherwise an old poster could arrive late and overwrite the placeholder.
        if (imageUrl.isNullOrBlank()) {
            Glide.with(holder.poster).clear(holder.poster)
            holder.poster.setImageResource(R.drawable.ic_placeholder_poster)
        } else {
            Glide.with(holder.poster).load(imageUrl.trim())
                .placeholder(R.drawable.ic_placeholder_poster)
                .error(R.drawable.ic_placeholder_poster)
                .into(holder.poster)
        }
        // The listener is set again on every bind, so a recycled card calls back with its current
        // item and not the one it was first bound to.
        holder.itemView.setOnClickListener { onClick() }
        ThemeManager.installFocusHandler(holder.itemView)
    }
}
