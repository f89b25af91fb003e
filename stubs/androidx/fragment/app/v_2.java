// Stand-in for androidx.fragment Fragment (W = view lifecycle owner, l_3 = saved view registry state), touched only by unreachable app/tasks/UiTask.kt kind 16; only the members those lines use.
package androidx.fragment.app;

import android.os.Bundle;

public class v_2 {
    public Bundle l_3;
    public ViewLifecycleOwner W;

    public static class ViewLifecycleOwner {
        public Registry m;
    }

    /** SavedStateRegistryController (d = performRestore). */
    public static class Registry {
        public void d(Bundle state) {
        }
    }
}
