package app.tasks2

import com.example.unitv.activities.StarActivity

class StarActivityCallback(
    private val activity: StarActivity,
    private val kind: Int
) : Function0<Any?> {
    /**
     * Any kind other than 0 or 1 returns null, so unknown values never throw.
     */
    override fun invoke(): Any? {
        return when (kind) {
            0 -> activity.viewModelStore
            1 -> activity.defaultViewModelProviderFactory
            // The third producer of `by viewModels()` (creation extras) has no counterpart in lifecycle 2.3.1.
            else -> null
        }
    }
}
