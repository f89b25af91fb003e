// Stand-in for media3 CryptoConfig, touched only by unreachable app/parental/MultiAdapter.java; only the members those lines use.
package E0;

public interface b_2 {
}
