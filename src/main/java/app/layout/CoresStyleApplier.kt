package app.layout

import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import com.example.unitv.ui.CoresLayout

/**
 * Paints a CoresLayout with the panel colours: a top-to-bottom gradient from startColor to endColor with rounded
 * corners, outlined in focusBorderColor while focused, selected or pressed and in normalBorderColor otherwise.
 * Sizes are in pixels.
 */
class CoresStyleApplier(
    private val layout: CoresLayout,
    private val startColor: Int,
    private val endColor: Int,
    private val cornerRadiusPx: Float,
    private val borderWidthPx: Int,
    private val normalBorderColor: Int,
    private val focusBorderColor: Int
) : Runnable {
    override fun run() {
        val states = StateListDrawable()
        val highlighted = build(focusBorderColor)
        states.addState(intArrayOf(android.R.attr.state_focused), highlighted)
        states.addState(intArrayOf(android.R.attr.state_selected), highlighted)
        states.addState(intArrayOf(android.R.attr.state_pressed), highlighted)
        states.addState(intArrayOf(), build(normalBorderColor))
        layout.background = states
    }

    private fun build(borderColor: Int) = GradientDrawable(
        GradientDrawable.Orientation.TOP_BOTTOM,
        intArrayOf(startColor, endColor)
    ).apply {
        cornerRadius = cornerRadiusPx
        setStroke(borderWidthPx, borderColor)
    }
}
