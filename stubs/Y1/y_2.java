// Stand-in for a merged Glide class with an int-kind constructor, touched only by unreachable app/parental/MultiAdapter.java; only the members those lines use.
package Y1;

public class y_2 {
    public y_2(int kind) {
    }
}
