// Stand-in for androidx.core OnApplyWindowInsetsListener (f = onApplyWindowInsets), touched only by unreachable app/parental/MultiAdapter.java; only the members those lines use.
package g0;

import android.view.View;

public interface q_2 {
    w0_2 f(View v, w0_2 insets);
}
