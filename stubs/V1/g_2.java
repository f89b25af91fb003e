// Stand-in for Glide ArrayPool (d = get, h = put), touched only by unreachable app/parental/MultiAdapter.java; only the members those lines use.
package V1;

public class g_2 {
    public Object d(Class type, int size) {
        return new byte[size];
    }

    public void h(Object array) {
    }
}
