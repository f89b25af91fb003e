/*
 * Zero-argument factory whose kind picks the value invoke builds: an OkHttp client with
 * UserAgentInterceptor, the normalized keyword list, a keyword regex, whether the DASH media
 * source class can be loaded, or a fixed regex. Each call builds a new value.
 */
package app.parental;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.text.Regex;
import okhttp3.OkHttpClient;

public final class LazyValueProvider implements Function0<Object> {
    public final int kind;

    public LazyValueProvider(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        Object dashClass;
        switch (this.kind) {
            case 0:
                return new OkHttpClient.Builder().addInterceptor(new UserAgentInterceptor()).build();
            case 1:
                Iterable iterable = AdultContentFilter.adultKeywords;
                // collectionSizeOrDefault gives the collection's size, or 10 for an iterable that
                // is not a Collection, and that number becomes the starting capacity.
                ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(iterable, 10));
                Iterator it = iterable.iterator();
                while (it.hasNext()) {
                    arrayList.add(AdultContentFilter.normalizeName((String) it.next()));
                }
                return arrayList;
            case 2:
                // Longest keywords first so the alternation prefers the longest match
                List sortedKeywords = CollectionsKt.sortedWith((List) AdultContentFilter.normalizedKeywords.getValue(), new LengthComparator());
                Function1 valueMapper = new ValueMapper(0);
                // The groups on either side need the start or end of the text or a character
                // outside lowercase a-z and 0-9, so keywords match only as whole words; with the
                // keyword ab, "x ab." matches but "x abc" does not.
                return new Regex("(^|[^a-z0-9])(?:" + CollectionsKt.joinToString(sortedKeywords, "|", "", "", -1, "...", valueMapper) + ")([^a-z0-9]|$)");
            case 3:
                try {
                    dashClass = Class.forName("androidx.media3.exoplayer.dash.DashMediaSource");
                } catch (Throwable th) {
                    dashClass = ResultKt.createFailure(th);
                }
                // Any Throwable from loading the class, not only ClassNotFoundException, yields
                // false.
                return Boolean.valueOf(!(dashClass instanceof Result.Failure));
            default:
                return new Regex("disney\\s*(\\+|plus)\\s*\\d+");
        }
    }
}
