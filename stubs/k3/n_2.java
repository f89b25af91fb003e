// Stand-in for kotlin CollectionsKt (W = collectionSizeOrDefault), touched only by unreachable app/parental/LazyValueProvider.java; only the members those lines use.
package k3;

import java.util.Collection;

public final class n_2 {
    public static int W(Iterable iterable, int defaultSize) {
        return iterable instanceof Collection ? ((Collection) iterable).size() : defaultSize;
    }
}
