// Stand-in for androidx.fragment Fragment (W = view lifecycle owner, l_3 = saved view registry state), touched only by unreachable app/tasks/UiTask.kt kind 16; only the members those lines use.
package androidx.fragment.app;

import android.os.Bundle;
import androidx.savedstate.SavedStateRegistryController;

public class v_2 {
    public Bundle l_3;
    public ViewLifecycleOwner W;

    public static class ViewLifecycleOwner {
        public SavedStateRegistryController m;
    }
}
