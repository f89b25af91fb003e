package app.search

/** An action run later on the main thread (UiTask kind 26). */
fun interface DeferredAction {
    operator fun invoke()
}
