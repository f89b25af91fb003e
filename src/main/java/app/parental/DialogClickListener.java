/*
 * Click handler that runs AdultContentFilter.checkPin with the PIN field, context, dialog,
 * callback and text view captured at construction.
 */
package app.parental;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

public final class DialogClickListener implements View.OnClickListener {
    public final EditText editText;
    public final Context context;
    public final Dialog dialog;
    public final kotlin.jvm.functions.Function1 callback;
    public final TextView textView;

    public DialogClickListener(EditText editText, Context context, Dialog dialog, kotlin.jvm.functions.Function1 callback, TextView textView) {
        this.editText = editText;
        this.context = context;
        this.dialog = dialog;
        this.callback = callback;
        this.textView = textView;
    }

    @Override
    public final void onClick(View view) {
        // The clicked view is ignored, because the check works only on the captured objects, so
        // one instance behaves the same on any view it is set on.
        AdultContentFilter.checkPin(editText, context, dialog, callback, textView);
    }
}
