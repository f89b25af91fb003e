/*
 * Shows category names from any of four category models in a RecyclerView, highlighting the row at
 * selectedPosition. The private create casts the typed callback to (Any?) -> Unit, so the
 * top-level CategoryAdapter function accepts a lambda typed by the list's element type. The cast
 * only holds while every item is of that type. setItems swaps the whole list and redraws every row
 * but leaves selectedPosition as it is, so a shorter new list can end up with no row highlighted.
 */
package app.tasks

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.adapter.CategoryItem
import app.ui.adapter.TextViewHolder
import com.example.unitv.R
import com.example.unitv.models.LiveCategory
import com.example.unitv.models.SeriesCategory
import com.example.unitv.models.VodCategory

/**
 * Category list shared by the movie, series and player screens. A row click (ClickAction kind 6)
 * moves [selectedPosition] and hands the row's item to [onCategorySelected].
 */
class CategoryAdapter private constructor(
    @JvmField var items: List<*>,
    @JvmField val onCategorySelected: (Any?) -> Unit
) : RecyclerView.Adapter<TextViewHolder>() {

    /**
     * Starts at 0, so the first row is highlighted before any click. Assigning it does not redraw
     * rows; they pick up the change on their next bind.
     */
    @JvmField
    var selectedPosition: Int = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TextViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_category, parent, false)
        return TextViewHolder(this, view)
    }

    override fun onBindViewHolder(holder: TextViewHolder, position: Int) {
        holder.titleView.text = labelOf(items[position])
        // Each bind sets the selected state, so a recycled view never keeps the highlight of the
        // row it showed before.
        holder.itemView.isSelected = position == selectedPosition
    }

    override fun getItemCount(): Int = items.size

    @SuppressLint("NotifyDataSetChanged")
    fun setItems(newItems: List<*>) {
        items = newItems
        notifyDataSetChanged()
    }

    /**
     * Falls back to toString for any other type. A null item or a null categoryName gives "": a
     * VodCategory whose categoryName is null shows an empty row.
     */
    private fun labelOf(item: Any?): String = when (item) {
        is VodCategory -> item.categoryName
        is SeriesCategory -> item.categoryName
        is CategoryItem -> item.categoryName
        is LiveCategory -> item.categoryName
        else -> item?.toString()
    } ?: ""

    companion object {
        /**
         * The caller's lambda really takes the element type, so this cast is only checked when it
         * is invoked with an item.
         */
        @Suppress("UNCHECKED_CAST")
        internal fun create(items: List<*>, onCategorySelected: (Nothing) -> Unit): CategoryAdapter =
            CategoryAdapter(items, onCategorySelected as (Any?) -> Unit)
    }
}

/** Builds the adapter with a callback typed by the list's items: `CategoryAdapter(list) { item -> }`. */
fun <T> CategoryAdapter(items: List<T>, onCategorySelected: (T) -> Unit): CategoryAdapter =
    CategoryAdapter.create(items, onCategorySelected)
