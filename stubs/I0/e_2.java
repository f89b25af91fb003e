// Stand-in for media3 DrmSessionEventListener.EventDispatcher, touched only by unreachable app/parental/MultiAdapter.java; only the members those lines use.
package I0;

public class e_2 {
}
