package app.tasks2

import android.widget.Toast
import com.example.unitv.activities.MainActivity

/**
 * The rows are rebuilt only after viewModel.reload() returns. The toast requires the main thread.
 */
suspend fun refreshList(activity: MainActivity) {
    activity.viewModel.reload()
    activity.updateExpiryDate()
    activity.refreshRowV2()
    activity.refreshTopRowV3()
    activity.refreshBottomRowV3()
    Toast.makeText(activity, "Lista atualizada!", Toast.LENGTH_SHORT).show()
}
