// Stand-in for androidx.core WindowInsetsCompat.Impl (m = isConsumed), touched only by unreachable app/parental/MultiAdapter.java; only the members those lines use.
package g0;

public class u0_2 {
    public boolean m() {
        return false;
    }
}
