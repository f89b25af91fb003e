// Stand-in for media3 Format (m = sampleMimeType), touched only by unreachable app/parental/MultiAdapter.java; only the members those lines use.
package y0;

public class q_2 {
    public String m;
}
