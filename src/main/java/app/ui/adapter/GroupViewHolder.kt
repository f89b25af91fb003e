/*
 * Holds the title, value text and container views of one group row, looked up once per holder. It
 * also keeps the GroupAdapter that created it so that row code can reach the adapter.
 */
package app.ui.adapter

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.unitv.R

class GroupViewHolder internal constructor(
    val adapter: GroupAdapter,
    view: View
) : RecyclerView.ViewHolder(view) {
    val titleView: TextView = view.findViewById(R.id.item_title)
    val subtitleView: TextView = view.findViewById(R.id.item_value)
    val container: LinearLayout = view.findViewById(R.id.item_container)
}
