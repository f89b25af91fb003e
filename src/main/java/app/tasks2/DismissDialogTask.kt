/*
 * Closes the activity's profile dialog, if there is one, and then sets the field to null.
 */
package app.tasks2

import com.example.unitv.activities.MainActivity

class DismissDialogTask(private val activity: MainActivity) {
    suspend operator fun invoke() {
        try {
            activity.profileDialog?.dismiss()
        } catch (e: Exception) {
        }
        // Reached even when dismiss throws an Exception.
        activity.profileDialog = null
    }
}
