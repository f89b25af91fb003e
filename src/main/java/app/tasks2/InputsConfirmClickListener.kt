package app.tasks2

import android.app.Dialog
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.example.unitv.activities.SettingsActivity

/**
 * Confirm button of the PIN change dialog: current, new and confirmed PIN go to
 * SettingsActivity.changePin, which writes its errors in the status line.
 */
class InputsConfirmClickListener(
    private val currentInput: EditText,
    private val newInput: EditText,
    private val confirmInput: EditText,
    private val activity: SettingsActivity,
    private val dialog: Dialog,
    private val statusText: TextView
) : View.OnClickListener {
    override fun onClick(view: View) {
        activity.changePin(currentInput, newInput, confirmInput, dialog, statusText)
    }
}
