// Stand-in for an unidentified library interface that declares nothing those lines call, touched only by unreachable app/parental/MultiAdapter.java; only the members those lines use.
package I2;

public interface a_2 {
}
