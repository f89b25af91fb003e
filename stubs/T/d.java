// Stand-in for CoordinatorLayout.LayoutParams (a = its Behavior), touched only by unreachable app/parental/MultiAdapter.java; only the members those lines use.
package T;

import android.view.ViewGroup;

public class d extends ViewGroup.LayoutParams {
    public Object a;

    public d(int width, int height) {
        super(width, height);
    }
}
