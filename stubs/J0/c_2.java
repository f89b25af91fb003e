// Stand-in for an unidentified media3 exoplayer internal with a no-arg c(), touched only by unreachable app/tasks/UiTask.kt kind 4; only the members those lines use.
package J0;

public class c_2 {
    public void c() {
    }
}
