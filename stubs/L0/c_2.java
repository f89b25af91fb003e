// Stand-in for an unidentified library interface (k = DisplayHelper.register), touched only by unreachable app/parental/MultiAdapter.java; only the members those lines use.
package L0;

public interface c_2 {
    void k(F0.w_2 listener);
}
