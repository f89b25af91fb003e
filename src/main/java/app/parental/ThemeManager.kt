/*
 * Keeps the current focus theme (gradient colors, border color and width, corner radius) and
 * applies it to views. installFocusHandler puts a ChainedFocusListener on the nearest focusable
 * view and records host-to-focusable pairs in a weak map that FocusRefresher walks to repaint.
 * installBackgroundHandler themes a view's own background through BackgroundFocusListener.
 * loadSavedColors restores cached values at once, then starts a background ThemeColorTask that
 * overwrites them; the theme fields are volatile and written from that thread.
 */
package app.parental

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.os.Looper
import java.util.WeakHashMap
import kotlin.concurrent.thread

object ThemeManager {
    /** WeakHashMap: associa a view cujo fundo é pintado (chave) ao elemento focável (valor). */
    val viewBackgrounds = WeakHashMap<android.view.View, android.view.View>()

    /**
     * Lets background work such as ThemeColorTask post repaints onto the main thread.
     */
    val mainHandler: Handler = Handler(Looper.getMainLooper())

    /** Instala o listener de foco no primeiro elemento focável (a própria view ou um ancestral). */
    fun installFocusHandler(v: android.view.View) {
        try {
            // Walks up from v to the first focusable ancestor; if there is none, v itself gets the
            // listener.
            var focusable = v
            if (!v.isFocusable) {
                var p = v.parent
                while (p is android.view.View) {
                    if (p.isFocusable) { focusable = p; break }
                    p = p.parent
                }
            }
            val existing = focusable.onFocusChangeListener
            // Reinstalling for the same host only repaints, so repeated calls do not nest
            // listeners.
            if (existing is ChainedFocusListener && existing.target === v) {
                updateFocusBackground(focusable, v)
                return
            }
            // When an existing chain targets another host, its inner delegate is reused, so chains
            // never stack and this focusable now paints only v.
            val delegate = (existing as? ChainedFocusListener)?.delegate ?: existing
            focusable.onFocusChangeListener = ChainedFocusListener(delegate, v)
            // The host is the key, so each host maps to at most one focusable.
            viewBackgrounds[v] = focusable
            updateFocusBackground(focusable, v)
        } catch (e: Exception) {}
    }

    /** Variante que troca o fundo da própria view ao receber foco. */
    fun installBackgroundHandler(v: android.view.View) {
        try {
            // Read before any themed drawable is set; on a first install this is the look the view
            // returns to when unfocused.
            val unfocused = v.background
            val existing = v.onFocusChangeListener
            // Already installed: the background captured at first install is reused, since the
            // current one may be a themed drawable.
            if (existing is BackgroundFocusListener) {
                v.background = if (v.isFocused || v.isSelected) {
                    buildFocusDrawable(v.context, withBorder = true)
                } else {
                    existing.unfocusedBackground
                }
                return
            }
            v.onFocusChangeListener = BackgroundFocusListener(existing, unfocused)
            v.background = if (v.isFocused || v.isSelected) {
                buildFocusDrawable(v.context, withBorder = true)
            } else {
                unfocused
            }
        } catch (e: Exception) {}
    }

    fun buildFocusDrawable(context: Context, withBorder: Boolean): GradientDrawable {
        return GradientDrawable().apply {
            orientation = GradientDrawable.Orientation.TOP_BOTTOM
            colors = intArrayOf(startColor, endColor)
            // Theme sizes are dp: a radius of 15 dp at density 2 becomes 30 px, and a 2 dp border
            // at density 1.5 becomes 3 px.
            cornerRadius = (ThemeManager.cornerRadius * context.resources.displayMetrics.density).toInt().toFloat()
            // Only the highlighted state gets a stroke, drawn in focusBorderColor.
            if (withBorder) setStroke((borderWidth * context.resources.displayMetrics.density).toInt(), focusBorderColor)
        }
    }

    /**
     * Carrega cores instantaneamente do cache SharedPreferences e dispara fetch
     * em background para receber valores atualizados (sem bloquear a UI).
     */
    fun loadSavedColors(context: Context) {
        try {
            val prefs = context.getSharedPreferences("UserPrefs", Context.MODE_PRIVATE)
            // The cache counts as present by cores_start alone; any other missing key keeps the
            // current value.
            if (prefs.contains("cores_start")) {
                startColor = prefs.getInt("cores_start", startColor)
                endColor = prefs.getInt("cores_end", endColor)
                normalBorderColor = prefs.getInt("cores_bnormal", normalBorderColor)
                focusBorderColor = prefs.getInt("cores_bfocus", focusBorderColor)
                borderWidth = prefs.getInt("cores_bwidth", borderWidth)
                cornerRadius = prefs.getInt("cores_radius", cornerRadius)
            }
        } catch (e: Exception) {}
        // Fetch em background
        thread { ThemeColorTask(context, 0)() }
    }

    fun updateFocusBackground(focusedView: android.view.View?, host: android.view.View?) {
        try {
            if (focusedView == null || host == null) return
            // A selected or pressed focusable keeps the bordered look even without focus.
            val highlighted = focusedView.isFocused || focusedView.isSelected || focusedView.isPressed
            // A new drawable is built on each call, so theme changes show on the next update.
            host.background = buildFocusDrawable(host.context, highlighted)
        } catch (e: Exception) {}
    }

    // Cores do tema atual
    @Volatile @JvmField var startColor: Int = Color.parseColor("#6a1fb8")
    @Volatile @JvmField var endColor: Int = Color.parseColor("#0a2a5e")
    @Volatile @JvmField var normalBorderColor: Int = Color.parseColor("#f2eded")
    @Volatile @JvmField var focusBorderColor: Int = Color.parseColor("#ff00ff")
    @Volatile @JvmField var borderWidth: Int = 2
    @Volatile @JvmField var cornerRadius: Int = 15
}
