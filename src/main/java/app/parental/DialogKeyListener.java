/*
 * Back-key handler for a dialog: pressing Back dismisses the dialog and passes false to the
 * callback.
 */
package app.parental;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

public final class DialogKeyListener implements DialogInterface.OnKeyListener {
    public final Dialog dialog;
    public final kotlin.jvm.functions.Function1 callback;

    public DialogKeyListener(Dialog dialog, kotlin.jvm.functions.Function1 callback) {
        this.dialog = dialog;
        this.callback = callback;
    }

    @Override
    public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
        // Only ACTION_DOWN is matched, so the ACTION_UP of the same press does not invoke the
        // callback a second time.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            dialog.dismiss();
            callback.invoke(Boolean.FALSE);
            return true;
        }
        return false;
    }
}
