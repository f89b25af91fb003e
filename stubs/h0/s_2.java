// Stand-in for androidx.core AccessibilityViewCommand (d = perform), touched only by unreachable app/parental/MultiAdapter.java; only the members those lines use.
package h0;

import android.view.View;

public interface s_2 {
    boolean d(View view);
}
