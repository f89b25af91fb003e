/*
 * Turns a callback argument into a MainActivity reaction chosen by the fixed action code: a toast
 * for a String, opening series or VOD detail screens, or, for code 2, filling the V3 layout's
 * title, meta line, synopsis, cast, director and backdrop from a Series. Each step of that fill
 * sits in its own try, so a failing view leaves the others set. The argument is cast to the type
 * each code expects, so passing the wrong type or null throws. invoke returns Unit in every
 * branch, so callers get no result.
 */
package app.tasks2

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.widget.Toast
import com.example.unitv.R
import com.example.unitv.activities.FilmeDetalhesActivity
import com.example.unitv.activities.InfoSeriesActivity
import com.example.unitv.activities.MainActivity
import com.example.unitv.models.Series
import com.example.unitv.models.VodStream
import com.squareup.picasso.Picasso
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class MainActionHandler(val mainActivity: MainActivity, val action: Int) : Function1<Any?, Any?> {
    override fun invoke(obj: Any?): Any? {
        when (this.action) {
            0 -> {
                val message = obj as String
                Toast.makeText(this.mainActivity, message, Toast.LENGTH_LONG).show()
            }
            1 -> {
                val series = obj as Series
                val intent = Intent(this.mainActivity, InfoSeriesActivity::class.java)
                intent.putExtra("serie", series)
                this.mainActivity.startActivity(intent)
            }
            2 -> {
                val series = obj as Series
                // Outside the V3 layout, code 2 does nothing.
                if (this.mainActivity.isV3) {
                    // No VOD is selected now, so a synopsis still loading for the last one is dropped.
                    this.mainActivity.selectedStreamId = -1
                    try {
                        this.mainActivity.layoutV3?.tvTitle?.setText(series.name.trim())
                    } catch (e: Exception) {}
                    val ratingText = series.rating?.trim() ?: ""
                    // The key is read by Date as epoch milliseconds; zero or a negative key means
                    // no known date and leaves the date text empty.
                    val sortKey = MainActivity.itemSortKey(series)
                    val addedDate = if (sortKey > 0L) {
                        try {
                            SimpleDateFormat("dd/MM/yyyy", Locale("pt", "BR")).format(Date(sortKey))
                        } catch (e: Exception) {
                            ""
                        }
                    } else {
                        ""
                    }
                    val genreText = series.genre?.trim() ?: ""
                    try {
                        val sb = StringBuilder()
                        // Rating, genre and date are joined with the bullet separator only between
                        // parts that are present, and a literal "null" text counts as absent. For
                        // rating "8.5", an empty genre and a known date, the line is "★ 8.5   •
                        // Adicionado: dd/MM/yyyy".
                        if (ratingText.length > 0 && !ratingText.equals("null", ignoreCase = true)) {
                            sb.append("★ ").append(ratingText)
                        }
                        if (genreText.length > 0 && !genreText.equals("null", ignoreCase = true)) {
                            if (sb.length > 0) sb.append("   •   ")
                            sb.append(genreText)
                        }
                        if (addedDate.length > 0) {
                            if (sb.length > 0) sb.append("   •   ")
                            sb.append("Adicionado: ").append(addedDate)
                        }
                        var details = sb.toString()
                        // When no part is present, the meta view gets a single space rather than
                        // an empty string.
                        if (details.length == 0) {
                            details = " "
                        }
                        this.mainActivity.layoutV3?.tvMeta?.setText(details)
                    } catch (e: Exception) {}
                    val plot = series.plot
                    // A null, empty or literal "null" plot falls back to the fixed prompt text.
                    val synopsis = if (plot != null && plot.length != 0 && !series.plot.equals("null", ignoreCase = true)) {
                        series.plot
                    } else {
                        "Sinopse indisponível. Pressione OK para ver detalhes."
                    }
                    try {
                        this.mainActivity.layoutV3?.tvSynopsis?.setText(synopsis)
                    } catch (e: Exception) {}
                    try {
                        val castView = this.mainActivity.layoutV3?.tvCast
                        if (castView != null) {
                            val cast = series.cast
                            // A blank or "null" cast still sets an empty string, so earlier text
                            // in the shared view is replaced.
                            val castText = cast?.let {
                                if (it.isBlank() || it.equals("null", ignoreCase = true)) null else it
                            } ?: ""
                            castView.setText(castText)
                        }
                    } catch (e: Exception) {}
                    try {
                        // The view held as tvGenre receives the director; the genre goes into the
                        // meta line above.
                        val directorView = this.mainActivity.layoutV3?.tvGenre
                        if (directorView != null) {
                            val director = series.director
                            val directorText = director?.let {
                                if (it.isBlank() || it.equals("null", ignoreCase = true)) null else it
                            } ?: ""
                            directorView.setText(directorText)
                        }
                    } catch (e: Exception) {}
                    try {
                        val cover = series.cover.trim()
                        // An empty or "null" cover shows the placeholder and starts no network
                        // load.
                        if (cover.length == 0 || cover.equals("null", ignoreCase = true)) {
                            this.mainActivity.layoutV3?.ivBackdrop?.setImageResource(R.drawable.ic_placeholder_poster)
                        } else {
                            val manufacturer = Build.MANUFACTURER ?: ""
                            val model = Build.MODEL ?: ""
                            // Fire TV and low-RAM devices keep the placeholder instead of loading the cover
                            if (!manufacturer.equals("Amazon", ignoreCase = true) && !model.startsWith("AFT", true)) {
                                val activityManager = this.mainActivity.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
                                if (activityManager == null || !activityManager.isLowRamDevice) {
                                    val displayMetrics = this.mainActivity.resources.displayMetrics
                                    // Each side of the display size is clamped to at least 1
                                    // pixel, so resize always gets positive dimensions.
                                    val width = if (displayMetrics.widthPixels < 1) 1 else displayMetrics.widthPixels
                                    val height = if (displayMetrics.heightPixels < 1) 1 else displayMetrics.heightPixels
                                    val request = Picasso.get().load(cover)
                                    request.placeholder(R.drawable.ic_placeholder_poster)
                                    request.error(R.drawable.ic_placeholder_poster)
                                    request.resize(width, height)
                                    request.centerCrop()
                                    // RGB_565 stores 2 bytes per pixel instead of 4, so a
                                    // 1920x1080 backdrop takes about 4.1 MB rather than 8.3 MB.
                                    request.config(Bitmap.Config.RGB_565)
                                    request.into(this.mainActivity.layoutV3?.ivBackdrop)
                                    // Returning here skips the placeholder fallback below, leaving
                                    // the view to the Picasso request.
                                    return Unit
                                }
                            }
                            // Reached on Amazon or AFT devices and on low-RAM devices.
                            this.mainActivity.layoutV3?.ivBackdrop?.setImageResource(R.drawable.ic_placeholder_poster)
                        }
                    } catch (e: Exception) {
                        try {
                            this.mainActivity.layoutV3?.ivBackdrop?.setImageResource(R.drawable.ic_placeholder_poster)
                        } catch (e2: Exception) {}
                    }
                }
            }
            3 -> {
                val vodStream = obj as VodStream
                // Code 3 releases memory before starting the details screen; the else branch
                // starts the same screen with the same extras but without that call.
                this.mainActivity.releaseMemoryOnLowRam()
                val intent = Intent(this.mainActivity, FilmeDetalhesActivity::class.java)
                intent.putExtra("extra_vod_name", vodStream.name)
                intent.putExtra("extra_vod_id", vodStream.streamId)
                intent.putExtra("extra_vod_ext", vodStream.containerExtension)
                this.mainActivity.startActivity(intent)
            }
            4 -> {
                val stream = obj as VodStream
                this.mainActivity.showStreamDetails(stream)
            }
            else -> {
                // Every code other than 0 to 4 lands here and expects a VodStream.
                val stream = obj as VodStream
                val intent = Intent(this.mainActivity, FilmeDetalhesActivity::class.java)
                intent.putExtra("extra_vod_name", stream.name)
                intent.putExtra("extra_vod_id", stream.streamId)
                intent.putExtra("extra_vod_ext", stream.containerExtension)
                this.mainActivity.startActivity(intent)
            }
        }
        return Unit
    }
}
