// Stand-in for androidx.lifecycle Lifecycle.Event, touched only by unreachable app/tasks/UiTask.kt kind 17; only the members those lines use.
package androidx.lifecycle;

public enum n_2 {
    ON_PAUSE,
    ON_STOP
}
