// Stand-in for an unmapped R8 interface (n = FactoryPools.Factory.create), touched only by unreachable app/parental/MultiAdapter.java; only the members those lines use.
package G1;

public interface d {
    Object n();
}
