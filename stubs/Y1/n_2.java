// Stand-in for Glide ModelCache, touched only by unreachable app/parental/MultiAdapter.java; only the members those lines use.
package Y1;

public class n_2 {
    public n_2(long size) {
    }
}
