// Stand-in for material SideSheetBehavior.StateSettlingTracker (a = continueSettlingToState, b = target state, c = posted, e = the behavior), touched only by unreachable app/tasks/UiTask.kt kind 9; only the members those lines use.
package H2;

public class h {
    public boolean c;
    public int b;
    public Object e;

    public void a(int state) {
    }
}
