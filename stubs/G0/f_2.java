// Stand-in for media3 DefaultAnalyticsCollector (G = currentEventTime, L = sendEvent, n = listeners), touched only by unreachable app/tasks/UiTask.kt kind 2; only the members those lines use.
package G0;

public class f_2 {
    public Listeners n;

    public Object G() {
        return null;
    }

    public void L(Object eventTime, int eventFlag, c_2 event) {
    }

    /** ListenerSet (d = release). */
    public static class Listeners {
        public void d() {
        }
    }
}
