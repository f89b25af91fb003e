// Stand-in for media3 DrmSession.DrmSessionException, touched only by unreachable app/parental/MultiAdapter.java; only the members those lines use.
package I0;

public class c_2 extends Exception {
}
