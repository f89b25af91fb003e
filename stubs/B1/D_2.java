// Stand-in for Glide Engine.DecodeJobFactory (k = diskCacheProvider, l = pool), touched only by unreachable app/parental/MultiAdapter.java; only the members those lines use.
package B1;

public class D_2 {
    public Object k;
    public Object l;
}
