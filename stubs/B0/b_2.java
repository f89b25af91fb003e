// Stand-in for an R8-merged static holder (b = RendererCapabilities.create, h = 3-string concat), touched only by unreachable app/parental/MultiAdapter.java and LazyValueProvider.java.
package B0;

public final class b_2 {
    public static int b(int formatSupport, int adaptiveSupport, int tunnelingSupport, int hardwareAcceleration) {
        return formatSupport | adaptiveSupport | tunnelingSupport | hardwareAcceleration;
    }

    public static String h(String a, String b, String c) {
        return a + b + c;
    }
}
