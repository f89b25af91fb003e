/*
 * Makes the activity's view model reload once shared data has been restored.
 */
package app.tasks2

import com.example.unitv.activities.CanaisActivity

class CanaisRefreshCoroutine(
    private val activity: CanaisActivity
) {

    /**
     * CanaisDataLoader calls it on Dispatchers.Main.
     */
    operator fun invoke() {
        activity.viewModel.reload()
    }
}
