// Stand-in for Glide DecodeJob, touched only by unreachable app/parental/MultiAdapter.java; only the members those lines use.
package U1;

import androidx.core.util.Pools;

public class i_2 {
    public i_2(l_2 diskCacheProvider, Pools.Pool pool) {
    }
}
