// Stand-in for material SideSheetBehavior (h = state, i = drag helper, r = setStateInternal), touched only by unreachable app/tasks/UiTask.kt kind 9; only the members those lines use.
package com.google.android.material.sidesheet;

import android.view.View;

public class SideSheetBehavior<V extends View> {
    public int h;
    public DragHelper i;

    public void r(int state) {
    }

    /** ViewDragHelper (f = continueSettling). */
    public static class DragHelper {
        public boolean f() {
            return false;
        }
    }
}
