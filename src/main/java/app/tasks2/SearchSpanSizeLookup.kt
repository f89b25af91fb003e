package app.tasks2

import androidx.recyclerview.widget.GridLayoutManager
import com.example.unitv.activities.SearchActivity

/**
 * GridLayoutManager.SpanSizeLookup do SearchActivity: itens do tipo 0 ocupam a linha inteira.
 */
class SearchSpanSizeLookup(
    private val activity: SearchActivity,
    private val spanCount: Int
) : GridLayoutManager.SpanSizeLookup() {
    override fun getSpanSize(position: Int): Int =
        if (activity.searchAdapter.getItemViewType(position) == 0) spanCount else 1
}
