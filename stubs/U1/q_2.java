// Stand-in for Glide EngineJob (E = DEFAULT_FACTORY), touched only by unreachable app/parental/MultiAdapter.java; only the members those lines use.
package U1;

public class q_2 {
    public static Object E;

    public q_2(X1.e_2 diskCacheExecutor, X1.e_2 sourceExecutor, X1.e_2 sourceUnlimitedExecutor, X1.e_2 animationExecutor,
               m_2 engineJobListener, m_2 resourceListener, A1.m_2 pool) {
    }
}
