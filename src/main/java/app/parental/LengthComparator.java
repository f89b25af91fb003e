/*
 * Sorts strings longest first, so "abc" comes before "ab"; strings of equal length compare as 0.
 */
package app.parental;

import java.util.Comparator;

public final class LengthComparator implements Comparator {
    @Override
    public final int compare(Object a, Object b) {
        String stringA = (String) a;
        String stringB = (String) b;
        return Integer.compare(stringB.length(), stringA.length());
    }
}
