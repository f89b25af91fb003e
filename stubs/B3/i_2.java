// Stand-in for kotlin.text.Regex, touched only by unreachable app/parental/LazyValueProvider.java; only the members those lines use.
package B3;

import java.util.regex.Pattern;

public final class i_2 {
    public final Pattern pattern;

    public i_2(String pattern, int flags) {
        this.pattern = Pattern.compile(pattern, flags);
    }
}
