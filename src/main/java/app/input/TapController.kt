package app.input

/**
 * Tap state for PlayerTouchListener mode 0: the listener stamps lastTapUpTime and sets isQuickTap
 * (a release within 300 ms of the previous one) around handleTap, which hands the flag to onTap.
 */
class TapController(private val onTap: (quick: Boolean) -> Unit) {
    var lastTapUpTime: Long = 0L
    var isQuickTap: Boolean = false

    fun handleTap() = onTap(isQuickTap)
}
