// Stand-in for androidx.core WindowInsetsCompat (d = getSystemWindowInsetTop, a = impl), touched only by unreachable app/parental/MultiAdapter.java; only the members those lines use.
package g0;

public class w0_2 {
    public u0_2 a;

    public int d() {
        return 0;
    }
}
