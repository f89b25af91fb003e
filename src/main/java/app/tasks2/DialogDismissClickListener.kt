package app.tasks2

import android.app.Dialog
import android.view.View

/** Closes a dialog (kind 0: the streamings grid's close view, 1: the exit dialog's "no"). */
class DialogDismissClickListener(private val dialog: Dialog, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
    }
}
