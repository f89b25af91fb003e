// Stand-in for media3 DefaultAudioSink (j0 = skipped silence, s = listener holder), touched only by unreachable app/tasks/UiTask.kt kind 3; only the members those lines use.
package H0;

public class O_2 {
    public long j0;
    public Holder s;

    /** The sink's listener holder (j = the renderer). */
    public static class Holder {
        public Object j;
    }
}
