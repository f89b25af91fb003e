// Stand-in for Glide GlideExecutor, touched only by unreachable app/parental/MultiAdapter.java; only the members those lines use.
package X1;

public class e_2 {
}
