package app.tasks2

import android.app.Dialog
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import com.example.unitv.activities.SettingsActivity

/**
 * The Done action on the last field of the PIN change dialog does what the confirm button does.
 */
class InputsEditorActionListener(
    private val currentInput: EditText,
    private val newInput: EditText,
    private val confirmInput: EditText,
    private val activity: SettingsActivity,
    private val dialog: Dialog,
    private val statusText: TextView
) : TextView.OnEditorActionListener {
    override fun onEditorAction(view: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId != EditorInfo.IME_ACTION_DONE) return false
        activity.changePin(currentInput, newInput, confirmInput, dialog, statusText)
        return true
    }
}
