// Stand-in for kotlin Function0, touched only by unreachable app/parental/LazyValueProvider.java; only the members those lines use.
package u3;

public interface a_2 {
    Object invoke();
}
