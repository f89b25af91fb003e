/*
 * Swaps a view's own background on focus change. After the wrapped listener runs, with its
 * exceptions swallowed, a focused or selected view gets a bordered ThemeManager gradient;
 * otherwise the background captured at install comes back.
 */
package app.parental

/** Listener para elementos que trocam de fundo ao receber foco. */
class BackgroundFocusListener(val delegate: android.view.View.OnFocusChangeListener?, val unfocusedBackground: android.graphics.drawable.Drawable?) : android.view.View.OnFocusChangeListener {
    override fun onFocusChange(v: android.view.View, hasFocus: Boolean) {
        try { delegate?.onFocusChange(v, hasFocus) } catch (e: Exception) {}
        v.background = if (hasFocus || v.isSelected) {
            ThemeManager.buildFocusDrawable(v.context, true)
        } else {
            unfocusedBackground
        }
    }
}
