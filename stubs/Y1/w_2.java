// Stand-in for Glide MultiModelLoaderFactory, touched only by unreachable app/parental/MultiAdapter.java; only the members those lines use.
package Y1;

public class w_2 {
}
