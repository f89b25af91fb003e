/*
 * One click listener whose kind picks what a click does with the two objects captured at
 * construction. It can dismiss a dialog and then pass false to a callback or finish the activity,
 * hand a stream, series, episode, live stream or URL model to a callback, or move a list
 * selection. Each kind casts first and second to its own types, so an instance built with other
 * types throws ClassCastException when clicked.
 */
package app.parental;

import android.app.Dialog;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.search.ContentActionHandler;
import app.tasks.CategoryAdapter;
import app.tasks2.MainActionHandler;
import app.tasks2.MediaListAdapter;
import app.tasks2.PosterGridAdapter;
import app.tasks2.StreamingItem;
import app.ui.adapter.SelectableItemAdapter;
import app.ui.adapter.SelectableItemViewHolder;
import app.ui.adapter.TextViewHolder;

import com.example.unitv.activities.MainActivity;
import com.example.unitv.models.AppInfoModel;
import com.example.unitv.models.Episode;
import com.example.unitv.models.LiveStream;
import com.example.unitv.models.Series;
import com.example.unitv.models.VodStream;

public final class ClickAction implements View.OnClickListener {
    /**
     * Values 0 to 9 pick a case; any other value runs the selectable-adapter branch.
     */
    public final int kind;
    public final Object first;
    public final Object second;

    public ClickAction(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                ((Dialog) this.first).dismiss();
                ((kotlin.jvm.functions.Function1) this.second).invoke(Boolean.FALSE);
                return;
            // finishAffinity finishes this activity and the activities below it in the task that
            // share its affinity.
            case 1:
                ((Dialog) this.first).dismiss();
                ((MainActivity) this.second).finishAffinity();
                return;
            case 2:
                ((PosterGridAdapter) this.first).onSelectCallback.invoke((VodStream) this.second);
                return;
            case 3:
                ((PosterGridAdapter) this.first).onSelectCallback.invoke((Series) this.second);
                return;
            // Kinds 4 and 5 read the same listener field but cast it to different types, so the
            // kind must match the listener the adapter holds.
            case 4:
                ((kotlin.jvm.functions.Function1) ((MediaListAdapter) this.first).listener).invoke((StreamingItem) this.second);
                return;
            case 5:
                ((MainActionHandler) ((MediaListAdapter) this.first).listener).invoke((VodStream) this.second);
                return;
            case 6:
                int position = ((TextViewHolder) this.first).getBindingAdapterPosition();
                // NO_POSITION is ignored, so a click from an unbound holder changes nothing.
                if (position != RecyclerView.NO_POSITION) {
                    CategoryAdapter adapter = (CategoryAdapter) this.second;
                    int oldPosition = adapter.selectedPosition;
                    adapter.selectedPosition = position;
                    // The two notifications rebind the previous row and the new row; for example,
                    // with selection 2, a click at 5 redraws rows 2 and 5 and passes items[5] to
                    // onCategorySelected.
                    adapter.notifyItemRangeChanged(oldPosition, 1, null);
                    adapter.notifyItemRangeChanged(adapter.selectedPosition, 1, null);
                    Object itemAtPosition = adapter.items.get(position);
                    adapter.onCategorySelected.invoke(itemAtPosition);
                    return;
                }
                return;
            case 7:
                ((kotlin.jvm.functions.Function1) this.first).invoke((Episode) this.second);
                return;
            case 8:
                ((ContentActionHandler) this.first).invoke((LiveStream) this.second);
                return;
            case 9:
                ((kotlin.jvm.functions.Function1) this.first).invoke((AppInfoModel.UrlModel) this.second);
                return;
            default:
                // Here first is the adapter and second is the holder, the reverse of kind 6.
                SelectableItemAdapter.selectPosition(((SelectableItemViewHolder) this.second).getBindingAdapterPosition(), (SelectableItemAdapter) this.first);
                return;
        }
    }
}
