// Stand-in for Glide EngineJob, touched only by unreachable app/parental/MultiAdapter.java; only the members those lines use.
package U1;

import androidx.core.util.Pools;
import com.bumptech.glide.load.engine.executor.GlideExecutor;

public class q_2 {
    public q_2(GlideExecutor diskCacheExecutor, GlideExecutor sourceExecutor, GlideExecutor sourceUnlimitedExecutor, GlideExecutor animationExecutor,
               m_2 engineJobListener, m_2 resourceListener, Pools.Pool pool) {
    }
}
