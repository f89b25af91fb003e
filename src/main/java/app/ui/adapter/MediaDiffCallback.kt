/*
 * Mode picks the item type, and items are cast to it, so a list holding another type throws
 * ClassCastException. The old list is read from the adapter once, when the callback is built, so
 * the diff compares against the items as they were at that moment.
 */
package app.ui.adapter

import androidx.recyclerview.widget.DiffUtil
import com.example.unitv.models.LiveStream
import com.example.unitv.models.LogicalChannel

/**
 * Diff of MediaListAdapter's current items against [newList]: mode 0 compares channels by displayName,
 * mode 1 streams by streamId; contents are compared with equals.
 */
class MediaDiffCallback(adapter: MediaListAdapter, private val newList: List<*>, private val mode: Int) : DiffUtil.Callback() {
    /**
     * Build this before adapter.items is replaced; otherwise the new list would be diffed against
     * itself.
     */
    private val oldList: List<*> = adapter.items

    override fun getOldListSize(): Int = oldList.size

    override fun getNewListSize(): Int = newList.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val old = oldList[oldItemPosition]
        val new = newList[newItemPosition]
        // Channels with the same displayName count as the same row even when their other fields
        // differ; DiffUtil then reports a change instead of a removal and an insertion.
        return if (mode == 0) {
            (old as LogicalChannel).displayName == (new as LogicalChannel).displayName
        } else {
            (old as LiveStream).streamId == (new as LiveStream).streamId
        }
    }

    /**
     * Uses equals. If the model does not override it, this compares identity, so a matched row
     * counts as changed unless it is the same object.
     */
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
        oldList[oldItemPosition] == newList[newItemPosition]
}
