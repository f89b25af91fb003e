// Stand-in for a merged class with an int-kind constructor, touched only by unreachable app/parental/MultiAdapter.java; only the members those lines use.
package W2;

public class e_2 {
    public e_2(int kind) {
    }
}
