// Stand-in for material DropdownMenuEndIconDelegate (h = the text view, m = dropdownPopupDirty, t = setEndIconChecked), touched only by unreachable app/tasks/UiTask.kt kind 11; only the members those lines use.
package Z2;

import android.widget.AutoCompleteTextView;

public class j_2 {
    public AutoCompleteTextView h;
    public boolean m;

    public void t(boolean checked) {
    }
}
