// Stand-in for Glide Options, touched only by unreachable app/parental/MultiAdapter.java; only the members those lines use.
package S1;

public class h {
}
