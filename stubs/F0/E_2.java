// Stand-in for media3 ExoPlayerImpl's component listener (e = the player, X = setVideoOutputInternal), touched only by unreachable app/tasks/UiTask.kt kind 8; only the members those lines use.
package F0;

public class E_2 {
    public Player e;

    public static class Player {
        public void X(Object videoOutput) {
        }
    }
}
