// Stand-in for a merged class with an int-kind constructor, touched only by unreachable app/parental/MultiAdapter.java; only the members those lines use.
package G0;

public class c_2 {
    public c_2(int kind) {
    }
}
