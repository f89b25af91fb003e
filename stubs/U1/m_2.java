// Stand-in for Glide EngineJobListener, touched only by unreachable app/parental/MultiAdapter.java; only the members those lines use.
package U1;

public interface m_2 {
}
