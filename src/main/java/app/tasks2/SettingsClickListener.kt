/*
 * Handles settings clicks by action code. Codes 0 to 2 each clear one stored history, either a
 * preferences file or, for series, through clearSeriesResume, and report success or failure in a
 * toast. Code 3 builds and shows a PIN-change dialog. Any other code asks for confirmation before
 * resetting the app. In the PIN dialog, the confirm button and the Done key on the confirm field
 * get listeners built from the same three inputs, activity, dialog and status view, so both paths
 * act on the same data.
 */
package app.tasks2

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import app.tasks.UiTask
import com.example.unitv.R
import com.example.unitv.activities.SettingsActivity
import androidx.appcompat.app.AlertDialog

class SettingsClickListener(val settingsActivity: SettingsActivity, val action: Int) : View.OnClickListener {
  override fun onClick(view: View) {
    val activity = this.settingsActivity
    when (this.action) {
      0 -> {
        try {
          // apply() writes asynchronously, so the toast may appear before the preferences file is
          // rewritten.
          activity.getSharedPreferences("vod_resume", Context.MODE_PRIVATE).edit().clear().apply()
          Toast.makeText(activity, "VOD: Continuar Assistindo limpo!", Toast.LENGTH_SHORT).show()
        } catch (e: Exception) {
          // This is reached if getting or editing the preferences throws, and the failure toast
          // replaces the success one.
          Toast.makeText(activity, "Não foi possível limpar o VOD.", Toast.LENGTH_SHORT).show()
        }
      }
      1 -> {
        try {
          // Series history is cleared by the activity's own method rather than a direct
          // preferences edit, and it gets the same toast handling.
          activity.clearSeriesResume()
          Toast.makeText(activity, "Séries: Continuar Assistindo limpo!", Toast.LENGTH_SHORT).show()
        } catch (e: Exception) {
          Toast.makeText(activity, "Não foi possível limpar as Séries.", Toast.LENGTH_SHORT).show()
        }
      }
      2 -> {
        try {
          activity.getSharedPreferences("live_recent", Context.MODE_PRIVATE).edit().clear().apply()
          Toast.makeText(activity, "LIVE: Recentes limpos!", Toast.LENGTH_SHORT).show()
        } catch (e: Exception) {
          Toast.makeText(activity, "Não foi possível limpar o LIVE.", Toast.LENGTH_SHORT).show()
        }
      }
      3 -> {
        val dialog = Dialog(activity)
        val content = activity.layoutInflater.inflate(R.layout.dialog_change_pin, null, false)
        dialog.setContentView(content)
        // Because the dialog is not cancelable, a back press or an outside touch does not close it
        // by default; dismissal is left to the listeners attached below.
        dialog.setCancelable(false)
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        // 380 dp in pixels, e.g. density 2.0 gives 760 px.
        val width = (380 * activity.resources.displayMetrics.density).toInt()
        dialog.window?.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Clear FLAG_NOT_FOCUSABLE and FLAG_ALT_FOCUSABLE_IM so the inputs can get focus and the keyboard
        dialog.window?.clearFlags(
          WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
        )
        val currentInput = content.findViewById<EditText>(R.id.et_pin_current)
        val newInput = content.findViewById<EditText>(R.id.et_pin_new)
        val confirmInput = content.findViewById<EditText>(R.id.et_pin_confirm)
        val statusText = content.findViewById<TextView>(R.id.tv_status)
        val cancelButton = content.findViewById<Button>(R.id.btn_cancel)
        val confirmButton = content.findViewById<Button>(R.id.btn_confirm)
        SettingsActivity.configureInput(currentInput)
        SettingsActivity.configureInput(newInput)
        SettingsActivity.configureInput(confirmInput)
        // Done on the last field lets its editor-action listener receive the submit, just as the
        // confirm button does.
        confirmInput.setImeOptions(EditorInfo.IME_ACTION_DONE)
        cancelButton.setOnClickListener(DialogClickListener(dialog, 2))
        confirmButton.setOnClickListener(InputsConfirmClickListener(currentInput, newInput, confirmInput, activity, dialog, statusText))
        confirmInput.setOnEditorActionListener(InputsEditorActionListener(currentInput, newInput, confirmInput, activity, dialog, statusText))
        dialog.setOnKeyListener(DialogKeyListener(dialog))
        dialog.show()
        // This is posted to the content view's queue, so it runs only after show() has returned
        // and the dialog is attached.
        content.post(UiTask(currentInput, 24))
      }
      else -> {
        val builder = AlertDialog.Builder(activity).setTitle("Zerar aplicativo")
        builder.setMessage("Isso vai apagar todos os dados. Deseja continuar?")
        // The positive button passes action 0 to SettingsDialogListener; the negative button uses
        // only SimpleDialogListener(0).
        builder.setPositiveButton("Sim", SettingsDialogListener(activity, 0))
        builder.setNegativeButton("Não", SimpleDialogListener(0))
        builder.show()
      }
    }
  }
}
