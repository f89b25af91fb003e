package app.tasks2

import app.viewmodels.MainViewModel
import com.example.unitv.activities.CanaisActivity

class CanaisRefreshCoroutine(
    private val activity: CanaisActivity
) {

    /**
     * This throws ClassCastException unless viewModel holds a MainViewModel. CanaisDataLoader
     * calls it on Dispatchers.Main.
     */
    operator fun invoke() {
        (activity.viewModel.value as MainViewModel).refresh()
    }
}
