/*
 * Shows a long toast saying login data was not found; it needs the main thread.
 */
package app.tasks2

import android.widget.Toast
import com.example.unitv.activities.MainActivity

suspend fun showMissingLoginToast(activity: MainActivity) {
    Toast.makeText(activity, "Dados de login não encontrados.", Toast.LENGTH_LONG).show()
}
