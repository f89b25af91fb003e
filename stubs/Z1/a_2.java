// Stand-in for a Glide ModelLoader (likely HttpGlideUrlLoader), touched only by unreachable app/parental/MultiAdapter.java; only the members those lines use.
package Z1;

public class a_2 implements Y1.q_2 {
    public a_2(Object modelCache) {
    }
}
