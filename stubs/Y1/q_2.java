// Stand-in for Glide ModelLoader, touched only by unreachable app/parental/MultiAdapter.java; only the members those lines use.
package Y1;

public interface q_2 {
}
