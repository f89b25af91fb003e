// Stand-in for an unidentified library object with a no-arg o(), touched only by unreachable app/tasks/UiTask.kt kind 1; only the members those lines use.
package E1;

public class w_2 {
    public void o() {
    }
}
