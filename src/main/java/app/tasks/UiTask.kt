/*
 * Runs one action, chosen by the integer kind, against the object held in target, and does so as a
 * Runnable. Both fields are fixed at construction. Each call to run() reads kind and casts target
 * to the type that branch expects, so a target of the wrong type for its kind fails with a
 * ClassCastException. Many branches forward to a single method on the target or move focus. The
 * longer ones recreate an activity through a reflective path below API 28, load background and
 * logo images with Glide from saved preferences, show a non-cancelable progress dialog and build
 * emoji metadata under a lock.
 */
package app.tasks

import I1.B0_2
import base.BaseActivity
import app.search.DeferredAction
import app.search.SeriesDetailFragment
import app.ui.adapter.TextViewHolder
import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.app.Dialog
import android.content.Context
import android.graphics.ImageDecoder
import android.graphics.drawable.AnimatedImageDrawable
import android.os.Build
import android.os.Trace
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.media3.exoplayer.analytics.AnalyticsListener
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.Downsampler
import com.bumptech.glide.load.resource.gif.GifOptions
import com.bumptech.glide.request.RequestOptions
import com.example.unitv.R
import com.example.unitv.activities.BackgroundView
import com.example.unitv.activities.LogoView
import com.example.unitv.activities.MainActivity
import com.example.unitv.activities.SearchActivity
import com.example.unitv.models.AppInfoModel
import com.google.android.material.sidesheet.SideSheetBehavior
import com.google.gson.Gson
import java.util.concurrent.CopyOnWriteArrayList

class UiTask(@JvmField val target: Any,
             @JvmField val kind: Int) : Runnable {
    /**
     * The same instance can run more than once; branches 8 and 13 clear the state they used, so a
     * repeat run does nothing, and branch 16 restores with null the second time.
     */
    override fun run() {
        when (kind) {
            // media3 DefaultTimeBar's stop-scrubbing runnable: it reaches a private member of the real class, so its
            // one line (stopScrubbing(false)) is dropped.
            0 -> Unit
            1 -> (target as E1.w_2).o()
            2 -> {
                val collector = target as G0.f_2
                // L receives the value from G(), the player-released event id and a new G0.c_2(3),
                // and only after that call returns is n.d() called.
                collector.L(collector.G(), AnalyticsListener.EVENT_PLAYER_RELEASED, G0.c_2(3))
                collector.n.d()
            }
            3 -> {
                val sink = target as H0.O_2
                // The flag is set only once the counter has reached the 300000 threshold, and the
                // counter then restarts at 0; at 299999 nothing changes.
                if (sink.j0 >= 300000L) {
                    (sink.s.j as H0.S_2).Y0 = true
                    sink.j0 = 0L
                }
            }
            4 -> (target as J0.c_2).c()
            5 -> {
                val callback = target as M0.h
                // The counter is changed only under callback.a and only while m is false. Reaching
                // exactly 0 calls callback.a(); going below 0 reports an IllegalStateException
                // instead.
                // For example, l=1 becomes 0 and completes, while l=0 becomes -1 and fails.
                synchronized(callback.a) {
                    if (!callback.m) {
                        val updatedCallbacks = (callback.l - 1L)
                        callback.l = updatedCallbacks
                        if (updatedCallbacks <= 0L) {
                            if (updatedCallbacks < 0L) {
                                callback.b(IllegalStateException())
                            } else {
                                callback.a()
                            }
                        }
                    }
                }
            }
            6 -> {
                val view = target as View
                val context = view.context
                // On API 23 and up the manager is fetched by class; below that, the service name
                // is first looked up in W.d.a by class and the service is then fetched by that
                // name.
                val imm = (if (Build.VERSION.SDK_INT >= 23) {
                    context.getSystemService(InputMethodManager::class.java)
                } else {
                    val serviceName = if (Build.VERSION.SDK_INT >= 23) context.getSystemServiceName(InputMethodManager::class.java)
                    else W.d.a[InputMethodManager::class.java] as String?
                    serviceName?.let { context.getSystemService(it) }
                }) as InputMethodManager
                imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
            }
            7 -> {
                val activity = target as Activity
                // A finishing activity is left alone and nothing is recreated.
                if (!activity.isFinishing) {
                    if (Build.VERSION.SDK_INT >= 28) {
                        activity.recreate()
                    } else {
                        val sdk = Build.VERSION.SDK_INT
                        // usingLegacy is true only on 26 and 27, where the method held in V.d.f is
                        // invoked instead of recreate().
                        val usingLegacy = (sdk == 26 || sdk == 27)
                        val relaunchMethod = V.d.f
                        // The reflective path needs the relaunch method on 26/27 and one of the stop methods
                        val checkPrivate = (!usingLegacy || relaunchMethod != null) && (V.d.e != null || V.d.d != null)
                        // apply is inline, so return@apply leaves only this block and falls
                        // through to the plain recreate() further down, while the bare return
                        // after the relaunch leaves run() entirely.
                        if (checkPrivate) apply {
                            val tokens: Any?
                            val refs: Any?
                            val application: Application
                            val applyOnChange: V.c_2
                            // If the lookup in V.d.c or V.d.b yields null, or anything in this
                            // block throws, nothing has been posted yet and the plain recreate
                            // path is taken.
                            try {
                                tokens = V.d.c[activity]
                                if (tokens == null) return@apply
                                refs = V.d.b[activity]
                                if (refs == null) return@apply
                                application = activity.application
                                applyOnChange = V.c_2(activity)
                                application.registerActivityLifecycleCallbacks(applyOnChange)
                            } catch (_: Throwable) {
                                return@apply
                            }

                            val handler = V.d.g
                            try {
                                // The first posted task gets applyOnChange and tokens before the
                                // relaunch starts; the task posted in finally, built from
                                // application and applyOnChange, goes out even when the relaunch
                                // throws.
                                handler.post(F2.c_2(1, applyOnChange, tokens))
                                try {
                                    // The relaunch receives refs, then tokens and eight fixed
                                    // values; below API 26, when the check passes,
                                    // activity.recreate() is called inside the same try instead.
                                    if (usingLegacy) relaunchMethod!!.invoke(
                                        refs, tokens, null, null, 0, false, null, null, false, false
                                    ) else activity.recreate()
                                } finally {
                                    // Remove the lifecycle callbacks again after recreating
                                    handler.post(F2.c_2(2, application, applyOnChange))
                                }
                                // Reached only when the relaunch returns normally, so the
                                // recreate() at the end is skipped.
                                return
                            } catch (_: Throwable) {
                                // falls back to a plain recreate
                            }
                        }
                        // Reached when checkPrivate is false, when a lookup returns null or
                        // throws, or when posting or relaunching throws.
                        activity.recreate()
                    }
                }
            }
            8 -> {
                val surfaceView = target as V0.k_2
                val surface = surfaceView.p
                if (surface != null) {
                    // A CopyOnWriteArrayList is iterated over a snapshot, so listeners added or
                    // removed during the loop don't disturb it; listeners get X(null) only when a
                    // surface exists, and before anything is released.
                    for (listener in surfaceView.e as CopyOnWriteArrayList<F0.E_2>) {
                        listener.e.X(null)
                    }
                }
                // o is released before p, and both are then nulled, so a repeat run finds nothing
                // to release.
                surfaceView.o?.release()
                surface?.release()
                surfaceView.o = null
                surfaceView.p = null
            }
            9 -> {
                val tracker = target as H2.h
                // The pending flag is cleared first. When behavior.i reports f(), tracker.a runs;
                // otherwise behavior.r runs only while behavior.h is 2.
                tracker.c = false
                val behavior = tracker.e as SideSheetBehavior<*>
                // A null behavior.i is treated the same as f() returning false.
                if (behavior.i?.f() == true) {
                    tracker.a(tracker.b)
                } else if (behavior.h == 2) {
                    behavior.r(tracker.b)
                }
            }
            10 -> (target as Z2.d).t(true)
            11 -> {
                val delegate = target as Z2.j_2
                // The current showing state of the popup is passed to t and also kept in m, so
                // both match what is on screen when this runs.
                val open = delegate.h.isPopupShowing
                delegate.t(open)
                delegate.m = open
            }
            12 -> (target as BaseActivity).invalidateOptionsMenu()
            13 -> {
                val executor = target as androidx.activity.i_2
                // j runs at most once, because it is cleared right after running.
                val onBackInvokedCallback = executor.j
                if (onBackInvokedCallback != null) {
                    onBackInvokedCallback.run()
                    executor.j = null
                }
            }
            14 -> androidx.activity.k_2.a(target as androidx.activity.k_2)
            15 -> loadEmojiMetadata()
            16 -> (target as androidx.fragment.app.v_2).let {
                // The saved bundle is handed to performRestore and then dropped.
                val lastSyncedBundle = it.l_3
                it.W.m.performRestore(lastSyncedBundle)
                it.l_3 = null
            }
            17 -> {
                val owner = target as androidx.lifecycle.G_2
                val windowLostFocus = owner.j
                val lifecycleRegistry = owner.n
                // ON_PAUSE is dispatched only when owner is 0, and that also sets k. ON_STOP needs
                // both e at 0 and k set, so this path never stops before it pauses.
                if (windowLostFocus == 0) {
                    owner.k = true
                    lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
                }
                // Example: with j=0 and e=0, ON_PAUSE and then ON_STOP are dispatched and l is
                // set; with j=1 but k already true from an earlier run, ON_STOP still fires when e
                // is 0.
                if (owner.e == 0 && owner.k) {
                    lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
                    owner.l = true
                }
            }
            18 -> (target as com.google.android.material.timepicker.e_2).m()
            19 -> {
                val background = target as BackgroundView
                // A null or empty custom_id means the custom URL is not built.
                val prefs = background.context.getSharedPreferences("UserPrefs", Context.MODE_PRIVATE)
                val customId = prefs.getString("custom_id", null)

                // The two nested try blocks turn a missing, blank or malformed APP_INFO_MODEL, or
                // a failure reading preferences, into a null panelJson rather than an exception.
                val panelJson: String? = try {
                    val context = background.context
                    val gson = Gson()
                    val sp = context.getSharedPreferences("PREF_PANEL", Context.MODE_PRIVATE)

                    val model: AppInfoModel? = try {
                        val modelJson = sp.getString("APP_INFO_MODEL", "") ?: ""
                        if (modelJson.isBlank()) {
                            null
                        } else {
                            gson.fromJson(modelJson, AppInfoModel::class.java)
                        }
                    } catch (_: Exception) {
                        null
                    }

                    // img_bg is trimmed first, so surrounding spaces don't defeat the "http"
                    // prefix check below.
                    model?.img_bg?.trim()
                } catch (_: Exception) {
                    null
                }


                val base = background.baseUrl
                // The custom URL needs a non-empty id and a baseUrl that starts with "http" in any
                // letter case.
                val hasCustom = !customId.isNullOrEmpty() && base.startsWith("http", ignoreCase = true)

                // Example: with a blank img_bg, custom_id "42" and a baseUrl B starting with
                // "http", the result is "B42.jpg"; an img_bg starting with "http" wins over both,
                // and when neither applies primaryUrl is null and defaultUrl is used.
                val primaryUrl: String? =
                    when {
                        panelJson != null && !panelJson.isBlank() && panelJson.startsWith("http", ignoreCase = true) -> panelJson
                        hasCustom -> "$base$customId.jpg"
                        else -> null
                    }

                val secondaryDefault: String = background.defaultUrl
                val primaryUrlResolved: String = primaryUrl ?: secondaryDefault

                // Both the chosen URL and the default pass through resolveUrl before either is
                // loaded.
                val primaryUrlFinal: String = background.resolveUrl(primaryUrlResolved)
                val secondaryDefaultFinal: String = background.resolveUrl(secondaryDefault)

                val metrics = background.resources.displayMetrics
                // maxOf keeps each side at least 1 pixel, even if the metrics report zero.
                var targetWidth = maxOf(metrics.widthPixels, 1)
                var targetHeight = maxOf(metrics.heightPixels, 1)
                run {
                    val context = background.context
                    val mfg = Build.MANUFACTURER.orEmpty()
                    val model = Build.MODEL.orEmpty()
                    val isAmazonFire = mfg.equals("Amazon", true) || model.startsWith("AFT", true)
                    val isLowRam =
                        (context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager)
                            ?.isLowRamDevice == true

                    // Example: 1920x1080 becomes 960x540 when the manufacturer check or the AFT
                    // model prefix matches, or when the device reports low RAM; halving a 1-pixel
                    // side gives 0, which maxOf turns back into 1.
                    if (isAmazonFire || isLowRam) {
                        targetWidth = maxOf(targetWidth / 2, 1)
                        targetHeight = maxOf(targetHeight / 2, 1)
                    }
                }
                // RGB_565 decoding, no hardware bitmaps and disabled GIF animation apply to both
                // requests, so a GIF background shows as a still frame; centerCrop fills the whole
                // override size.
                val options: RequestOptions =
                    RequestOptions()
                        .override(targetWidth, targetHeight)
                        .centerCrop()
                        .set(Downsampler.DECODE_FORMAT, DecodeFormat.PREFER_RGB_565)
                        .set(GifOptions.DECODE_FORMAT, DecodeFormat.PREFER_RGB_565)
                        .set(Downsampler.ALLOW_HARDWARE_CONFIG, false)
                        .set(GifOptions.DISABLE_ANIMATION, true)

                // If the primary load fails, Glide runs the error request for the default, without
                // animation or disk caching; when primaryUrl was null, both requests load the same
                // default.
                Glide.with(background.context)
                    .load(primaryUrlFinal)
                    .apply(options)
                    .error(
                        Glide.with(background.context)
                            .load(secondaryDefaultFinal)
                            .apply(options)
                            .dontAnimate()
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                    )
                    .into(background)
            }
            20 -> {
                val logo = target as LogoView
                // Parsed the same way as in the background branch but reads img_logo; any failure
                // yields null.
                val dimensionsForUrl: String? = try {
                    val context = logo.context
                    val gson = Gson()
                    val sp = context.getSharedPreferences("PREF_PANEL", Context.MODE_PRIVATE)

                    val model: AppInfoModel? = try {
                        val modelJson = sp.getString("APP_INFO_MODEL", "") ?: ""
                        if (modelJson.isBlank()) {
                            null
                        } else {
                            gson.fromJson(modelJson, AppInfoModel::class.java)
                        }
                    } catch (_: Exception) {
                        null
                    }

                    model?.img_logo?.trim()
                } catch (_: Exception) {
                    null
                }

                // This local target shadows the task's target property, so for the rest of this
                // branch target is the square pixel size, not the LogoView.
                val target: Int = run {
                    val mfg = Build.MANUFACTURER.orEmpty()
                    val isAmazon =
                        mfg.equals("Amazon", ignoreCase = true)

                    val buildModel = Build.MODEL.orEmpty()

                    val isFire =
                        isAmazon ||
                                buildModel.startsWith("AFT", ignoreCase = true)

                    val isLowRamDevice =
                        (logo.context.getSystemService(
                            Context.ACTIVITY_SERVICE
                        ) as? ActivityManager)
                            ?.isLowRamDevice == true

                    // The size is 192 pixels when the manufacturer or AFT match or the low-RAM
                    // flag applies, and 256 otherwise; the floor of 64 changes neither value.
                    val base = if (isFire || isLowRamDevice) {
                        192
                    } else {
                        256
                    }

                    maxOf(base, 64)
                }

                // fitCenter keeps the whole logo inside the square, unlike the centerCrop used for
                // the background.
                val options = RequestOptions()
                    .override(target, target)
                    .fitCenter()
                    .set(Downsampler.DECODE_FORMAT, DecodeFormat.PREFER_RGB_565)
                    .set(GifOptions.DECODE_FORMAT, DecodeFormat.PREFER_RGB_565)
                    .set(Downsampler.ALLOW_HARDWARE_CONFIG, false)
                    .set(GifOptions.DISABLE_ANIMATION, true)

                val finalUrl = logo.logoUrl

                // Priority is the panel logo when it starts with "http", then baseUrl+id+".png", and
                // finally logoUrl. Each earlier choice falls back to logoUrl through A.
                if (dimensionsForUrl != null &&
                    !dimensionsForUrl.isBlank() &&
                    dimensionsForUrl.startsWith("http", ignoreCase = true)
                ) {

                    Glide
                        .with(logo.context)
                        .load(dimensionsForUrl)
                        .apply(options)
                        .error(
                            Glide
                                .with(logo.context)
                                .load(finalUrl)
                                .apply(options)
                        )
                        .into(logo)

                } else {

                    val customId = logo
                        .context.getSharedPreferences("UserPrefs", Context.MODE_PRIVATE)
                        .getString("custom_id", null)

                    // Example: custom_id "42" with a baseUrl B that starts with "http" gives
                    // "B42.png"; a null or empty id, or a baseUrl without that prefix, gives null.
                    val filename = logo.baseUrl.takeIf { customId != null && customId.isNotEmpty() && it.startsWith("http", ignoreCase = true) }?.plus(customId + ".png")

                    if (filename != null) {
                        Glide
                            .with(logo.context)
                            .load(filename)
                            .apply(options)
                            .error(
                                Glide
                                    .with(logo.context)
                                    .load(finalUrl)
                                    .apply(options)
                            )
                            .into(logo)
                    } else {
                        // With no usable panel logo and no custom filename, logoUrl is loaded with
                        // no error fallback.
                        Glide
                            .with(logo.context)
                            .load(finalUrl)
                            .apply(options)
                            .into(logo)
                    }
                }
            }
            21 -> {
                // Any Exception thrown in this branch is caught and logged under the tag
                // "MainActivity" instead of propagating.
                val activity = target as MainActivity
                try {
                    if (!activity.isFinishing) {
                        // Se já houver dialog mostrando, não cria outro
                        val existing = activity.profileDialog
                        // This return leaves run() entirely; a dialog that exists but is not
                        // showing is replaced by a new one.
                        if (existing != null && existing.isShowing) return

                        val dialog = Dialog(activity)
                        dialog.setContentView(R.layout.updating_list)
                        // Back presses and outside touches don't dismiss this dialog.
                        dialog.setCancelable(false)
                        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
                        dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                        val txt = dialog.findViewById<TextView>(R.id.updating_list_text)
                        val iv = dialog.findViewById<ImageView>(R.id.updating_list_gif)
                        txt?.text = "Atualizando lista…"

                        // --- Carregamento do GIF via reflexão
                        var loadedViaGlideAsGif = true
                        try {
                            // Glide is called through reflection here: with(Context), asGif(),
                            // load(Integer) and into(ImageView) are looked up by name, and a
                            // failure at any step sets loadedViaGlideAsGif to false.
                            val with = Glide::class.java.getMethod("with", Context::class.java)
                            val requestManager = with.invoke(null, activity)
                            val asGif = requestManager.javaClass.getMethod("asGif").invoke(requestManager)
                            // Int::class.javaObjectType selects the load overload that takes an
                            // Integer resource id.
                            val load = asGif.javaClass.getMethod("load", Int::class.javaObjectType).invoke(asGif, R.drawable.loading_195620)
                            load.javaClass.getMethod("into", ImageView::class.java).invoke(load, iv)
                        } catch (t: Throwable) {
                            loadedViaGlideAsGif = false
                        }

                        // fallback: tente decodificar drawable (API 28+)
                        var usingDecodeGif = false
                        try {
                            // The decoder fallback runs only when the Glide path failed and the
                            // device is on API 28 or higher; it starts the drawable only when that
                            // drawable is animated.
                            if (!loadedViaGlideAsGif && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                                val src = ImageDecoder.createSource(activity.resources, R.drawable.loading_195620)
                                val drawable = ImageDecoder.decodeDrawable(src)
                                iv?.setImageDrawable(drawable)
                                (drawable as? AnimatedImageDrawable)?.start()
                                usingDecodeGif = drawable is AnimatedImageDrawable
                            }
                        } catch (t: Throwable) {
                            usingDecodeGif = false
                        }

                        // As a last fallback the resource is set as a plain image, and any
                        // exception from that is ignored.
                        if (!loadedViaGlideAsGif && !usingDecodeGif && iv != null) {
                            try { iv.setImageResource(R.drawable.loading_195620) } catch (ex: Exception) { }
                        }
                        // --- fim GIF

                        // atribuir referência e mostrar
                        activity.profileDialog = dialog
                        // profileDialog is assigned before show(), so a later run finds it in the
                        // isShowing check and returns early.
                        dialog.show()
                    }
                } catch (e: Exception) {
                    Log.e("MainActivity", "Erro showUpdatingListDialog: ${e.message}")
                }
            }
            // Branches 22 to 25 each ask one view for focus; the Boolean that requestFocus returns
            // is ignored, so a view that can't take focus simply stays unfocused.
            22 -> {
                val button = target as Button
                button.requestFocus()
            }
            23 -> {
                val activity = target as SearchActivity
                activity.rvSearchResult.requestFocus()
            }
            24 -> {
                val editText = target as EditText
                editText.requestFocus()
            }
            25 -> {
                val holder = target as TextViewHolder
                holder.itemView.requestFocus()
            }
            26 -> {
                // DeferredAction is invoked with no arguments.
                val action = target as DeferredAction
                action.invoke()
            }
            else -> {
                // Every kind not listed above lands here, so for those values the target must be a
                // SeriesDetailFragment.
                val fragment = target as SeriesDetailFragment

                fragment.rvEpisodios.apply {
                    // Both focusable flags are set first, because requestFocus fails on a view
                    // that isn't focusable.
                    isFocusable = true
                    isFocusableInTouchMode = true
                    requestFocus()
                }
            }

        }
    }

    // Builds the emoji metadata from the requested font and reports it to the loader's callback
    private fun loadEmojiMetadata() {
        // loader.l_3 is the lock used for every read of p in this method.
        val loader = (target as androidx.emoji2.text.n_2)
        val synchronizingLock = loader.l_3
        // With p null there is no one to report to, so this returns without loading and without
        // calling loader.b().
        synchronized(synchronizingLock) {
            if (loader.p == null) {
                return
            }
        }
        // Every failure below, from a non-zero result code to a null typeface or buffer, ends in
        // the catch, which reports through p.F and still calls b().
        try {
            val fontRequestResult = loader.d()
            val responseCode = fontRequestResult.e
            if (responseCode == 2) {
                synchronized(synchronizingLock) {
                    // Only enters and leaves the lock for this result code
                }
            }
            // Example: a result code of 1 throws with the message "fetchFonts result is not OK.
            // (1)"; code 2 first passes through the empty lock block and then throws the same way.
            if (responseCode != 0) {
                throw RuntimeException("fetchFonts result is not OK. ($responseCode)")
            }
            val emojiMetadata = try {
                // The sections nest: the outer one covers building the typeface and the buffer,
                // the inner one covers creating B0_2, and each finally ends exactly one section,
                // so they stay balanced even when something throws.
                Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface")
                val typeface = Y.h.a.s(loader.e, arrayOf(fontRequestResult), 0)
                val buffer = android.support.v4.media.session.b_2.J(loader.e, fontRequestResult.a)
                // A missing buffer or a missing typeface fails the whole load.
                if (buffer == null || typeface == null) {
                    throw RuntimeException("Unable to open file.")
                }
                try {
                    Trace.beginSection("EmojiCompat.MetadataRepo.create")
                    // B0_2 is built from the typeface and a.a_2.I(buffer), and that value becomes
                    // the result of the outer try.
                    B0_2(typeface, a.a_2.I(buffer))
                } finally {
                    Trace.endSection()
                }
            } finally {
                Trace.endSection()
            }
            // The result is delivered under the lock and only if p is still set. loader.b() runs
            // outside the lock on both the success and failure paths.
            synchronized(synchronizingLock) {
                loader.p?.G(emojiMetadata)
            }
            loader.b()
        } catch (e: Throwable) {
            // p is read again under the lock, so if it has been cleared in the meantime, the error
            // is dropped.
            synchronized(synchronizingLock) {
                loader.p?.F(e)
            }
            loader.b()
        }
    }

}
