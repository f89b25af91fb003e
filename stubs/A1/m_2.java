// Stand-in for androidx.core Pools.Pool, touched only by unreachable app/parental/MultiAdapter.java; only the members those lines use.
package A1;

public interface m_2 {
}
