// Stand-in for a material timepicker runnable (m = its body), touched only by unreachable app/tasks/UiTask.kt kind 18; only the members those lines use.
package com.google.android.material.timepicker;

public class e_2 {
    public void m() {
    }
}
