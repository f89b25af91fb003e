// Stand-in for material ClearTextEndIconDelegate (t = animateIcon), touched only by unreachable app/tasks/UiTask.kt kind 10; only the members those lines use.
package Z2;

public class d {
    public void t(boolean show) {
    }
}
