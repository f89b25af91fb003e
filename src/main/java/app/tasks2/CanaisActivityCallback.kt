package app.tasks2

import com.example.unitv.activities.CanaisActivity

class CanaisActivityCallback(
    private val activity: CanaisActivity,
    private val kind: Int
) : Function0<Any?> {
    /**
     * The producers of `by viewModels()`: 0 store, 1 factory, any other kind the creation extras (none here).
     */
    override fun invoke(): Any? {
        return when (kind) {
            0 -> activity.viewModelStore
            1 -> activity.defaultViewModelProviderFactory
            else -> null // creation extras: none before lifecycle 2.5
        }
    }
}
