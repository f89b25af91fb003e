package com.example.unitv.activities

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.InputFilter
import android.text.InputType
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import app.parental.AdultContentFilter
import app.tasks2.SettingsClickListener
import com.example.unitv.R

/**
 * Settings screen: each button runs one SettingsClickListener action (0 clear the movies' resume
 * data, 1 the series', 2 the recent channels, 3 change the parental PIN, 4 reset the app).
 */
class SettingsActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)
        findViewById<Button>(R.id.btnClearVodResume).setOnClickListener(SettingsClickListener(this, 0))
        findViewById<Button>(R.id.btnClearSeriesResume).setOnClickListener(SettingsClickListener(this, 1))
        findViewById<Button>(R.id.btnClearLiveRecent).setOnClickListener(SettingsClickListener(this, 2))
        findViewById<Button>(R.id.btnChangePin).setOnClickListener(SettingsClickListener(this, 3))
        findViewById<Button>(R.id.btnResetApp).setOnClickListener(SettingsClickListener(this, 4))
        findViewById<Button>(R.id.btnClearVodResume).requestFocus()
    }

    /** Drops the episodes' resume points and the series' "continue watching" entries. */
    fun clearSeriesResume() {
        getSharedPreferences("series_resume", Context.MODE_PRIVATE).edit().clear().apply()
        getSharedPreferences("series_continue", Context.MODE_PRIVATE).edit().clear().apply()
    }

    /**
     * PIN change dialog: the current PIN must match the stored one (AdultContentFilter's, "0000"
     * when none was set), the new one must have 4 digits and be typed twice. A good change stores
     * it and closes the dialog; otherwise the reason shows in the status line.
     */
    fun changePin(currentInput: EditText, newInput: EditText, confirmInput: EditText, dialog: Dialog, statusText: TextView) {
        val prefs = getSharedPreferences(AdultContentFilter.PIN_PREFS, Context.MODE_PRIVATE)
        val saved = prefs.getString(AdultContentFilter.PIN_KEY, AdultContentFilter.PIN_DEFAULT) ?: AdultContentFilter.PIN_DEFAULT
        val current = currentInput.text?.toString()?.trim().orEmpty()
        val newPin = newInput.text?.toString()?.trim().orEmpty()
        val confirm = confirmInput.text?.toString()?.trim().orEmpty()
        val error = when {
            current != saved -> "PIN atual incorreto."
            newPin.length != 4 || !newPin.all { it.isDigit() } -> "O novo PIN deve ter 4 dígitos."
            newPin != confirm -> "Os PINs não conferem."
            else -> null
        }
        if (error != null) {
            statusText.text = error
            statusText.visibility = View.VISIBLE
            return
        }
        prefs.edit().putString(AdultContentFilter.PIN_KEY, newPin).apply()
        dialog.dismiss()
        Toast.makeText(this, "PIN alterado com sucesso!", Toast.LENGTH_SHORT).show()
    }

    companion object {
        /** A PIN field: at most 4 digits, masked. */
        fun configureInput(input: EditText) {
            input.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD
            input.filters = arrayOf(InputFilter.LengthFilter(4))
        }
    }
}
