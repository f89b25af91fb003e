// Stand-in for androidx.core TypefaceCompat's implementation holder (a = the impl, s = createFromFontInfo), touched only by unreachable app/tasks/UiTask.kt kind 15; only the members those lines use.
package Y;

import android.content.Context;
import android.graphics.Typeface;

public final class h {
    public static final Impl a = new Impl();

    public static class Impl {
        public Typeface s(Context context, Object[] fonts, int style) {
            return null;
        }
    }
}
