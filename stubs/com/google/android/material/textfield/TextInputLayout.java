// Stand-in for material's TextInputLayout (u = updateLabelState, H0 = restoringSavedState, s = counterEnabled, n = updateCounter, A = placeholderEnabled, v = updatePlaceholderText), touched only by unreachable app/input/TextFilterWatcher.kt mode 0; only the members those lines use.
package com.google.android.material.textfield;

import android.text.Editable;

public class TextInputLayout {
    public boolean H0;
    public boolean s;
    public boolean A;

    public void u(boolean animate, boolean force) {}

    public void n(Editable text) {}

    public void v(Editable text) {}
}
