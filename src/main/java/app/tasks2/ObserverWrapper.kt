package app.tasks2

import androidx.lifecycle.Observer

/** Forwards each LiveData value to fn (kind 0: the home screen's view-model messages). */
class ObserverWrapper(private val kind: Int, private val fn: (Any?) -> Any?) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        fn(value)
    }
}
