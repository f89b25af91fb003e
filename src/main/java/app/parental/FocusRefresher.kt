package app.parental

/** Atualiza todos os fundos de foco existentes. */
class FocusRefresher : Runnable {
    override fun run() {
        try {
            // A snapshot is iterated so map changes during repaint can't throw. Keys are hosts and
            // values are their focusable views.
            for ((t, k) in ThemeManager.viewBackgrounds.entries.toList()) {
                if (t == null || k == null) continue
                ThemeManager.updateFocusBackground(k, t)
            }
        } catch (e: Exception) {}
    }
}
