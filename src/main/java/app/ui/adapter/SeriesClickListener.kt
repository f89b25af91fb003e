package app.ui.adapter

import android.view.View
import com.example.unitv.models.Series

/**
 * Clique num card de série: entrega a série ao handler do adapter.
 */
class SeriesClickListener(
    val handler: Function1<*, *>,
    val series: Series,
    val kind: Int
) : View.OnClickListener {
    override fun onClick(view: View?) {
        @Suppress("UNCHECKED_CAST")
        (handler as (Any?) -> Any?).invoke(series)
    }
}
