// Stand-in for a merged androidx.core ActivityRecreator runnable (kind, two arguments), touched only by unreachable app/tasks/UiTask.kt kind 7; only the members those lines use.
package F2;

public class c_2 implements Runnable {
    public c_2(int kind, Object first, Object second) {
    }

    public void run() {
    }
}
