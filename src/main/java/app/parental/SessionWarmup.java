/*
 * Holds a volatile warm-up flag and reports status strings to a callback and to the debug log.
 */
package app.parental;

import android.util.Log;

public final class SessionWarmup {
    private static final String TAG = "SessionWarmup";
    public static volatile boolean warmedUp = false;

    public static final void reportStatus(kotlin.jvm.functions.Function1 callback, String status) {
        // Exceptions from the callback are swallowed so that the status is still logged; Errors
        // still propagate.
        try {
            callback.invoke(status);
        } catch (Exception ignored) {
            // ignore callback exceptions
        }
        Log.d(TAG, "STATUS: " + status);
    }
}
