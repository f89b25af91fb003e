// Stand-in for Glide DecodeJob.DiskCacheProvider, touched only by unreachable app/parental/MultiAdapter.java; only the members those lines use.
package U1;

public interface l_2 {
}
