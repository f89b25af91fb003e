// Stand-in for Glide ModelLoaderFactory (h = build), touched only by unreachable app/parental/MultiAdapter.java; only the members those lines use.
package Y1;

public interface r_2 {
    q_2 h(w_2 factory);
}
