package app.tasks2

import android.content.DialogInterface
import android.app.Dialog
import android.view.KeyEvent

/**
 * Back closes the dialog even though it is not cancelable; other keys go on to its views.
 */
class DialogKeyListener(private val dialog: Dialog) : DialogInterface.OnKeyListener {
    override fun onKey(dialogInterface: DialogInterface, keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
            dialog.dismiss()
            return true
        }
        return keyCode == KeyEvent.KEYCODE_BACK
    }
}
