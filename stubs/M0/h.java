// Stand-in for media3 AsynchronousMediaCodecCallback (a = lock / flushInternal, b = setInternalException, l = pendingFlushCount, m = shutDown), touched only by unreachable app/tasks/UiTask.kt kind 5; only the members those lines use.
package M0;

public class h {
    public final Object a = new Object();
    public boolean m;
    public long l;

    public void a() {
    }

    public void b(IllegalStateException e) {
    }
}
