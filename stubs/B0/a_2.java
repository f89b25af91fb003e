// Stand-in for media3 Log (p = Log.e), touched only by unreachable app/parental/MultiAdapter.java; only the members those lines use.
package B0;

public final class a_2 {
    public static void p(String tag, String message, Throwable throwable) {
        android.util.Log.e(tag, message, throwable);
    }
}
