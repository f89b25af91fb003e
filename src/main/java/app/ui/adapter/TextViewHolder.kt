/*
 * Holds one category label row and wires its click and focus listeners once, at creation. Each
 * listener receives the holder and the CategoryAdapter that owns it.
 */
package app.ui.adapter

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.parental.ClickAction
import app.tasks.CategoryAdapter
import app.tasks2.FocusSelectionListener
import com.example.unitv.R

class TextViewHolder(categoryAdapter: CategoryAdapter, view: View) :
    RecyclerView.ViewHolder(view) {
    val titleView: TextView = view.findViewById(R.id.item_label)

    init {
        view.setOnClickListener(ClickAction(6, this, categoryAdapter))
        view.setOnFocusChangeListener(FocusSelectionListener(4, this, categoryAdapter))
    }
}
