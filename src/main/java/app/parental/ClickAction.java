package app.parental;

import android.app.Dialog;
import android.view.View;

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

import java.util.List;

/**
 * Both the action and the types of first and second depend on kind. A mismatch throws
 * ClassCastException on click.
 */
public final class ClickAction implements View.OnClickListener {
    public final int kind;
    public final Object first;
    public final Object second;

    public ClickAction(int i, Object first, Object second) {
        this.kind = i;
    this.first = first;
    this.second = second;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            // The dialog is dismissed before false reaches the callback.
            case 0:
                ((Dialog) this.first).dismiss();
                ((kotlin.jvm.functions.Function1) this.second).invoke(Boolean.FALSE);
                return;
            // finishAffinity closes every activity in this task with the same affinity, not just
            // MainActivity.
            case 1:
                ((Dialog) this.first).dismiss();
                ((MainActivity) this.second).finishAffinity();
                return;
            case 2:
                ((MainActionHandler) ((PosterGridAdapter) this.first).onSelectCallback).invoke((VodStream) this.second);
                return;
            case 3:
                ((MainActionHandler) ((PosterGridAdapter) this.first).onSelectCallback).invoke((Series) this.second);
                return;
            case 4:
                ((kotlin.jvm.functions.Function1) ((MediaListAdapter) this.first).listener).invoke((StreamingItem) this.second);
                return;
            case 5:
                ((MainActionHandler) ((MediaListAdapter) this.first).listener).invoke((VodStream) this.second);
                return;
            case 6:
                int i = ((TextViewHolder) this.first).getBindingAdapterPosition();
                // A position of -1 is ignored, so a click from an unbound holder changes nothing.
                if (i != -1) {
                    CategoryAdapter adapter = (CategoryAdapter) this.second;
                    // The old position is saved before being overwritten, because both rows need a
                    // refresh for the old highlight to clear.
                    int oldPosition = adapter.selectedPosition;
                    adapter.selectedPosition = i;
                    adapter.notifyItemRangeChanged(oldPosition, 1, null);
                    adapter.notifyItemRangeChanged(adapter.selectedPosition, 1, null);
                    // The callback receives the item at the newly selected position.
                    Object itemAtPosition = ((List) adapter.items).get(i);
                    ((kotlin.jvm.functions.Function1) adapter.onCategorySelected).invoke(itemAtPosition);
                    return;
                }
                return;
            case 7:
                Object episode = this.second;
                ((kotlin.jvm.functions.Function1) this.first).invoke((Episode) episode);
                return;
            case 8:
                Object stream = this.second;
                ((ContentActionHandler) this.first).invoke((LiveStream) stream);
                return;
            case 9:
                Object urlModel = this.second;
                ((kotlin.jvm.functions.Function1) this.first).invoke((AppInfoModel.UrlModel) urlModel);
                return;
            // The default covers every kind above 9.
            default:
                Object holder = this.second;
                SelectableItemAdapter.selectPosition(((SelectableItemViewHolder) holder).getBindingAdapterPosition(), (SelectableItemAdapter) this.first);
                return;
        }
    }
}
