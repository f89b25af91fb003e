package listeners

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.example.unitv.activities.SearchActivity

/**
 * SearchActivity's search box (kind 4): shows the soft keyboard when the box gains focus.
 */
class FocusChangeHandler(private val activity: SearchActivity, private val kind: Int) : View.OnFocusChangeListener {

    override fun onFocusChange(v: View, hasFocus: Boolean) {
        if (!hasFocus) return
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT)
    }
}
