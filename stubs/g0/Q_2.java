// Stand-in for androidx.core ViewCompat (a = its static map, j = offsetLeftAndRight), touched only by unreachable app/parental/MultiAdapter.java; only the members those lines use.
package g0;

import android.view.View;
import java.util.WeakHashMap;

public final class Q_2 {
    public static WeakHashMap a = new WeakHashMap();

    public static void j(View view, int offset) {
        view.offsetLeftAndRight(offset);
    }
}
