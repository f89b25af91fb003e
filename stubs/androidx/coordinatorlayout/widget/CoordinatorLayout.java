// Stand-in for androidx.coordinatorlayout CoordinatorLayout (v = mLastInsets, w = mDrawStatusBarBackground), touched only by unreachable app/parental/MultiAdapter.java; only the members those lines use.
package androidx.coordinatorlayout.widget;

import android.content.Context;
import android.view.ViewGroup;

public class CoordinatorLayout extends ViewGroup {
    public androidx.core.view.WindowInsetsCompat v;
    public boolean w;

    public CoordinatorLayout(Context context) {
        super(context);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }
}
