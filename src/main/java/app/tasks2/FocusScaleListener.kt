package app.tasks2

import android.view.View

/**
 * Grows a view while it has focus (kind 0: the V1 profile icon, 5: series cards, 6: VOD cards) and brings it back
 * to its size when focus leaves.
 */
class FocusScaleListener(private val kind: Int) : View.OnFocusChangeListener {
    override fun onFocusChange(v: View, hasFocus: Boolean) {
        val scale = if (!hasFocus) 1f else if (kind == 0) 1.15f else 1.08f
        v.animate().scaleX(scale).scaleY(scale).setDuration(150L).start()
    }
}
