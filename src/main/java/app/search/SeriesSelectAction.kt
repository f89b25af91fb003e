/*
 * Handles an item picked on the series screen. The item arrives as Any? and is cast according to
 * kind. Kind 0 treats it as a Series and opens InfoSeriesActivity, first asking for a PIN through
 * AdultContentFilter when the name counts as adult. Any other kind treats it as a CategoryItem,
 * stores it in selectedCategory and calls selectCategory. An item of the wrong type throws
 * ClassCastException.
 */
package app.search

import android.content.Intent
import android.util.Log

import app.parental.AdultContentFilter
import app.ui.adapter.CategoryItem
import com.example.unitv.activities.InfoSeriesActivity
import com.example.unitv.models.Series

// Ação de seleção de série/categoria: abre o detalhe da série ou filtra pela categoria selecionada
class SeriesSelectAction(
    val fragment: SeriesFragment,
    val kind: Int
) : Function1<Any?, Unit> {
    override fun invoke(item: Any?) {
        when (kind) {
            0 -> {
                val series = item as Series
                Log.d("SeriesFragment", "Clique na série: ${series.name}")
                // Pin gate: adult series
                if (AdultContentFilter.isAdultName(series.name)) {
                    AdultContentFilter.requirePin(fragment.requireActivity()) {
                        // A false result means the PIN was not accepted, so nothing opens.
                        if (!it) return@requirePin
                        val intent = Intent(fragment.requireContext(), InfoSeriesActivity::class.java)
                        intent.putExtra("serie", series)
                        fragment.startActivity(intent)
                    }
                } else {
                    val intent = Intent(fragment.requireContext(), InfoSeriesActivity::class.java)
                    intent.putExtra("serie", series)
                    fragment.startActivity(intent)
                }
            }
            else -> {
                val category = item as CategoryItem
                fragment.selectedCategory = category
                fragment.selectCategory(category)
            }
        }
    }
}
