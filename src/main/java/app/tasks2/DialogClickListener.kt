package app.tasks2

import android.app.Dialog
import android.view.View

/**
 * Closes the dialog on click (the Cancel button of the settings PIN dialog). Every kind dismisses;
 * `kind` only mirrors the other dismiss listeners' constructors.
 */
class DialogClickListener(private val dialog: Dialog, private val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        dialog.dismiss()
    }
}
