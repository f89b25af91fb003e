package app.tasks2

import android.content.DialogInterface

/**
 * Negative button of a confirmation AlertDialog: every kind just closes the dialog.
 */
class SimpleDialogListener(private val kind: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
