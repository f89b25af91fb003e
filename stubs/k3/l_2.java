// Stand-in for kotlin CollectionsKt (m0 = sortedWith, i0 = joinToString with defaults), touched only by unreachable app/parental/LazyValueProvider.java; only the members those lines use.
package k3;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import kotlin.jvm.functions.Function1;

public final class l_2 {
    public static List m0(Iterable iterable, Comparator comparator) {
        List list = new ArrayList();
        for (Object item : iterable) {
            list.add(item);
        }
        list.sort(comparator);
        return list;
    }

    public static String i0(Iterable iterable, CharSequence separator, CharSequence prefix, CharSequence postfix, Function1 transform, int defaultsMask) {
        StringBuilder builder = new StringBuilder(prefix == null ? "" : prefix);
        boolean first = true;
        for (Object item : iterable) {
            if (!first) {
                builder.append(separator);
            }
            first = false;
            builder.append(transform == null ? item : transform.invoke(item));
        }
        return builder.append(postfix == null ? "" : postfix).toString();
    }
}
