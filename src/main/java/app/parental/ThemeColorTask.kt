/*
 * Runs one of three jobs chosen by func on block, which must have the type that job casts it to.
 * Mode 0 fetches theme JSON for a Context, stores the values in ThemeManager and in the UserPrefs
 * cache, then posts a FocusRefresher to the main thread; a failure keeps the old values. Mode 1
 * reports the activity fully drawn. Any other value styles a CoresLayout from the same JSON.
 */
package app.parental

import android.content.Context
import android.graphics.Color
import app.common.AppHelpers
import app.common.MakerEndpoints
import base.BaseActivity
import app.layout.CoresStyleApplier
import com.example.unitv.ui.CoresLayout
import org.json.JSONObject
import java.net.URL

class ThemeColorTask(val block: Any, private val func: Int) : () -> Unit? {
    override fun invoke(): Unit? {
        return when (func) {
            0 -> {
                val ctx = block as Context
                try {
                    // The read blocks the calling thread. Each color string must be in a form
                    // Color.parseColor accepts, such as #RRGGBB, or the whole update is skipped.
                    val json = JSONObject(String(AppHelpers.readUrl(URL(MakerEndpoints.url("https://panel.example/api/cores.php?mac=${com.bumptech.glide.c_2.r(ctx)}"))), Charsets.UTF_8))
                    val start = Color.parseColor(json.getString("START_COLOR_XML"))
                    val end = Color.parseColor(json.getString("END_COLOR_XML"))
                    val bNormal = Color.parseColor(json.getString("BORDER_COLOR_NORMAL"))
                    val bFocus = Color.parseColor(json.getString("BORDER_COLOR_FOCUS"))
                    val bWidth = json.getInt("BORDER_WIDTH_DP")
                    val radius = json.getInt("CORNER_RADIUS_DP")
                    // Sizes stay in dp here; buildFocusDrawable converts them with the display
                    // density.
                    ThemeManager.startColor = start; ThemeManager.endColor = end; ThemeManager.normalBorderColor = bNormal; ThemeManager.focusBorderColor = bFocus
                    ThemeManager.borderWidth = bWidth; ThemeManager.cornerRadius = radius

                    try {
                        ctx.getSharedPreferences("UserPrefs", Context.MODE_PRIVATE).edit()
                            .putInt("cores_start", start).putInt("cores_end", end)
                            .putInt("cores_bnormal", bNormal).putInt("cores_bfocus", bFocus)
                            .putInt("cores_bwidth", bWidth).putInt("cores_radius", radius)
                            .apply()
                    } catch (e: Exception) {}

                    // Posted after the fields change, so the main thread repaints with the new
                    // values.
                    ThemeManager.mainHandler.post(FocusRefresher())
                } catch (e: Exception) {}
                Unit
            }
            // Returns null, while the other modes return Unit.
            1 -> { (block as BaseActivity).reportFullyDrawn(); null }
            else -> { (block as CoresLayout).let {
                try {
                    val vue = (it.context)
                    val json = JSONObject(String(AppHelpers.readUrl(URL(MakerEndpoints.url("https://panel.example/api/cores.php?mac=${com.bumptech.glide.c_2.r(vue)}"))), Charsets.UTF_8))
                    val start = Color.parseColor(json.getString("START_COLOR_XML"))
                    val end = Color.parseColor(json.getString("END_COLOR_XML"))
                    val bNormal = Color.parseColor(json.getString("BORDER_COLOR_NORMAL"))
                    val bFocus = Color.parseColor(json.getString("BORDER_COLOR_FOCUS"))
                    // Converted to pixels here and truncated: 2 dp at density 1.5 gives 3 px. The
                    // radius is cut the same way, then turned into a Float.
                    val bWidth = (json.getInt("BORDER_WIDTH_DP") * it.resources.displayMetrics.density).toInt()
                    val radius = (json.getInt("CORNER_RADIUS_DP") * it.resources.displayMetrics.density).toInt().toFloat()
                    // Posted through the layout itself, so styling runs on its UI thread once the
                    // fetch is done.
                    it.post(CoresStyleApplier(it, start, end, radius, bWidth, bNormal, bFocus))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } ; Unit }
        }
    }
}
