/*
 * Soft-keyboard action handler for the PIN field that runs the same AdultContentFilter.checkPin
 * call as DialogClickListener, with five objects captured at construction.
 */
package app.parental;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

public final class EditorActionListener implements TextView.OnEditorActionListener {
    public final EditText editText;
    public final Context context;
    public final Dialog dialog;
    public final kotlin.jvm.functions.Function1 callback;
    public final TextView textView;

    public EditorActionListener(EditText editText, Context context, Dialog dialog, kotlin.jvm.functions.Function1 callback, TextView textView) {
        this.editText = editText;
        this.context = context;
        this.dialog = dialog;
        this.callback = callback;
        this.textView = textView;
    }

    @Override
    public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        // Only the Done action runs the PIN check and consumes the event. Others return false so
        // default handling continues.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            // The view and the event passed in are ignored; the PIN is read through the captured
            // editText, so attaching this listener to another field still checks the captured one.
            AdultContentFilter.checkPin(editText, context, dialog, callback, textView);
            return true;
        }
        return false;
    }
}
