// Stand-in for material SwipeDismissBehavior (r = canSwipeDismissView, d_2 = swipeDirection), touched only by unreachable app/parental/MultiAdapter.java; only the members those lines use.
package com.google.android.material.behavior;

import android.view.View;

public class SwipeDismissBehavior {
    public int d_2;

    public boolean r(View view) {
        return false;
    }
}
