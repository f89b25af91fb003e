// Stand-in for Glide DecodeJob, touched only by unreachable app/parental/MultiAdapter.java; only the members those lines use.
package U1;

public class i_2 {
    public i_2(l_2 diskCacheProvider, A1.m_2 pool) {
    }
}
