// Stand-in for a merged Glide ModelLoader, touched only by unreachable app/parental/MultiAdapter.java; only the members those lines use.
package Y1;

public class c_2 implements q_2 {
    public c_2(y_2 cache, int kind) {
    }
}
