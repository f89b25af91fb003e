// Stand-in for media3 Util (a = SDK_INT), touched only by unreachable app/parental/MultiAdapter.java; only the members those lines use.
package B0;

public final class I_2 {
    public static int a = android.os.Build.VERSION.SDK_INT;
}
