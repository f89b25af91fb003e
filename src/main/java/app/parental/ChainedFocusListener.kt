package app.parental

/**
 * Listener de foco encadeado. Mantém o listener do desenvolvedor e atualiza
 * o fundo do alvo.
 */
class ChainedFocusListener(val delegate: android.view.View.OnFocusChangeListener?, val target: android.view.View) : android.view.View.OnFocusChangeListener {
    override fun onFocusChange(v: android.view.View, hasFocus: Boolean) {
        // The previous listener runs first. Its exceptions are swallowed so the target still
        // repaints.
        try { delegate?.onFocusChange(v, hasFocus) } catch (e: Exception) {}
        ThemeManager.updateFocusBackground(v, target)
    }
}
