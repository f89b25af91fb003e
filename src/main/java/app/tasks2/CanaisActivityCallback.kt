package app.tasks2

import com.example.unitv.activities.CanaisActivity

class CanaisActivityCallback(
    private val activity: CanaisActivity,
    private val kind: Int
) : Function0<Any?> {
    /**
     * Any kind other than 0 or 1 falls through to a(), so unknown values never throw.
     */
    override fun invoke(): Any? {
        return when (kind) {
            0 -> activity.i()
            1 -> activity.d()
            else -> activity.a()
        }
    }
}
