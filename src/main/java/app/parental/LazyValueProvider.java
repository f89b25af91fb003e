package app.parental;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.OkHttpClient;

/**
 * kind is fixed at construction and picks which value invoke builds. Any kind other than 0 to 3
 * gets the default pattern.
 */
public final class LazyValueProvider implements u3.a_2 {
    public final int kind;

    public LazyValueProvider(int i) {
        this.kind = i;
    }

    @Override // u3.a_2
    public final Object invoke() {
        Object invoke;
        switch (this.kind) {
            case 0:
                return new OkHttpClient.Builder().addInterceptor(new UserAgentInterceptor()).build();
            case 1:
                Iterable iterable = AdultContentFilter.adultKeywords;
                ArrayList arrayList = new ArrayList(k3.n_2.W(iterable, 10));
                Iterator it = iterable.iterator();
                while (it.hasNext()) {
                    arrayList.add(AdultContentFilter.normalizeName((String) it.next()));
                }
                return arrayList;
            case 2:
                // Longest keywords first so the alternation prefers the longest match
                List sortedKeywords = k3.l_2.m0((List) AdultContentFilter.normalizedKeywords.getValue(), new LengthComparator());
                ValueMapper valueMapper = new ValueMapper(0);
                // A keyword matches only when bounded by text start or end, or by a character
                // other than a lowercase letter or digit. Text is expected in lowercase.
                B3.i_2 regex = new B3.i_2(B0.b_2.h("(^|[^a-z0-9])(?:", k3.l_2.i0(sortedKeywords, "|", null, null, valueMapper, 30), ")([^a-z0-9]|$)"), 0);
                return regex;
            case 3:
                // Every Throwable from the class lookup is caught, so a missing class cannot
                // escape invoke.
                try {
                    invoke = Class.forName("androidx.media3.exoplayer.dash.DashMediaSource");
                } catch (Throwable th) {
                    invoke = a.a_2.p(th);
                }
                return Boolean.valueOf(!(invoke instanceof j3.f_2));
            default:
                // Whitespace is optional, so "disney+2" and "disney plus 12" both match.
                return new B3.i_2("disney\\s*(\\+|plus)\\s*\\d+", 0);
        }
    }
}
