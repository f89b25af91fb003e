// Stand-in for androidx.lifecycle ProcessLifecycleOwner (e = started, j = resumed counter, k = pauseSent, l = stopSent, n = registry), touched only by unreachable app/tasks/UiTask.kt kind 17; only the members those lines use.
package androidx.lifecycle;

public class G_2 {
    public int e;
    public int j;
    public boolean k;
    public boolean l;
    public LifecycleRegistry n;
}
