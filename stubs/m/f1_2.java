// Stand-in for Glide Engine.EngineJobFactory (a-d executors, e-f listeners, g pool), touched only by unreachable app/parental/MultiAdapter.java; only the members those lines use.
package m;

public class f1_2 {
    public Object a;
    public Object b;
    public Object c;
    public Object d;
    public Object e;
    public Object f;
    public Object g;
}
