/*
 * Repaints every host in ThemeManager.viewBackgrounds from its focusable's state, iterating a
 * snapshot and swallowing errors.
 */
package app.parental

/** Atualiza todos os fundos de foco existentes. */
class FocusRefresher : Runnable {
    override fun run() {
        try {
            for ((host, focusable) in ThemeManager.viewBackgrounds.entries.toList()) {
                if (host == null || focusable == null) continue
                ThemeManager.updateFocusBackground(focusable, host)
            }
        } catch (e: Exception) {}
    }
}
