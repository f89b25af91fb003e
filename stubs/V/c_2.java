// Stand-in for androidx.core ActivityRecreator.LifecycleCheckCallbacks, touched only by unreachable app/tasks/UiTask.kt kind 7; only the members those lines use.
package V;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public class c_2 implements Application.ActivityLifecycleCallbacks {
    public c_2(Activity activity) {
    }

    public void onActivityCreated(Activity a, Bundle b) {}
    public void onActivityStarted(Activity a) {}
    public void onActivityResumed(Activity a) {}
    public void onActivityPaused(Activity a) {}
    public void onActivityStopped(Activity a) {}
    public void onActivitySaveInstanceState(Activity a, Bundle b) {}
    public void onActivityDestroyed(Activity a) {}
}
