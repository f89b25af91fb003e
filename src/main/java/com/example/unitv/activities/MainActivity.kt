/*
 * Runs the home screen of a TV app in one of three layouts: V1 is inflated from
 * R.layout.activity_home and checked view by view, while V2 and V3 come from MainScreenViews and
 * DetailScreenViews. onCreate shows a black placeholder with a spinner and launches ThemeLoadTask.
 * setupLayoutForMode sets the isV2/isV3 flags, installs the chosen root, nulls the other two
 * bindings, and then wires focus, listeners and adapters in that order. Content comes from
 * AppGlobals when it is already filled, otherwise from the SessionStore cache, otherwise from
 * loadUserData. topVodList and bottomVodList feed the refresh methods, which keep only recent
 * items and push them into adapters. In V3, showing an item can start a VodSynopsisTask in scope,
 * which onStop, releaseMemory and onDestroy cancel.
 */
package com.example.unitv.activities

import helpers.AppInitializer
import helpers.DnsSelectorDialog

import app.parental.ThemeManager
import app.parental.AppGlobals
import app.parental.ClickAction
import app.parental.PinGateCallback
import app.parental.SessionStore
import app.parental.SessionWarmup

import android.app.ActivityManager
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.c_2
import app.common.AppHelpers
import com.example.unitv.R
import com.example.unitv.models.AppInfoModel
import com.example.unitv.models.Series
import com.example.unitv.models.VodStream
import com.example.unitv.ui.CoresLayout
import com.google.gson.Gson

import base.BaseActivity

import com.squareup.picasso.Picasso

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import okhttp3.OkHttpClient

import app.tasks2.MainMenuKeyListener
import app.tasks2.MainClickListener
import app.tasks2.MainActionHandler
import app.tasks2.NavClickListener
import app.tasks2.RecyclerFocusRunnable
import app.tasks2.DialogDismissClickListener
import app.tasks2.FocusScaleListener
import app.tasks2.MainScreenViews
import app.tasks2.DetailScreenViews
import app.tasks2.PosterGridAdapter
import app.tasks2.StreamingItem
import app.tasks2.MediaListAdapter
import app.tasks2.UserDataLoader
import app.tasks2.ThemeLoadTask
import app.tasks2.VodSynopsisTask
import app.tasks2.ObserverWrapper

import app.tasks.UiTask

import binding.LayoutV1Binding

import dialogs.ProfileInfoDialog

import services.DnsService

import viewmodel.MainViewModel

/**
 * Tela principal do app.
 */
class MainActivity : BaseActivity() {

    // Layout V1
    var layoutV1: LayoutV1Binding? = null

    // V2
    var layoutV2: MainScreenViews? = null
    /**
     * Together with isV3 this flag selects the mode, and both false means V1. Only
     * setupLayoutForMode assigns the flags, and most methods below return early or skip work when
     * their mode is not active.
     */
    var isV2 = false

    // V3
    var layoutV3: DetailScreenViews? = null
    /**
     * Set by setupLayoutForMode, which sets it true only in mode 3. It also gates the memory
     * release, synopsis loading and backdrop handling.
     */
    var isV3 = false

    // Helpers / services
    var dnsSelector: DnsSelectorDialog? = null
    /**
     * Assigned a fresh SessionWarmup on every setupLayoutForMode call.
     */
    var sessionWarmup: SessionWarmup? = null
    /**
     * Created in onCreate before the placeholder view is shown.
     */
    var appInitializer: AppInitializer? = null

    // Adaptadores
    var vodAdapterV2: MediaListAdapter? = null
    /**
     * Created in setupLayoutForMode for rvTop. Until then refreshTopRowV3 returns without doing
     * anything.
     */
    var vodAdapterV3Top: PosterGridAdapter? = null
    /**
     * Created in setupRecyclerV3, which refreshBottomRowV3 depends on, since it returns early
     * while this is null.
     */
    var vodAdapterV3Bottom: PosterGridAdapter? = null

    // Sinopse
    var synopsisJob: Job? = null

    // Menus
    var profileDialog: Dialog? = null
    /**
     * Read only by onActivityResult, which applies it when it is non-null and request 1001 comes
     * back RESULT_OK.
     */
    var pendingDns: String? = null

    // Dialogos
    var streamingsDialog: Dialog? = null

    // ViewModel
    val viewModel: MainViewModel by viewModels()

    // Cache local
    var bottomVodList: List<Series> = emptyList()
    /**
     * When non-empty, refreshTopRowV3 and refreshRowV2 use this list instead of
     * AppGlobals.vodStreams. setupLayoutForMode fills it from AppGlobals or from the SessionStore
     * cache.
     */
    var topVodList: List<VodStream> = emptyList()
    /**
     * Keyed by VodStream.streamId. showStreamDetails treats a null or blank entry as a miss and
     * then may start a synopsis load.
     */
    val synopsisCache = mutableMapOf<Int, String>()
    /**
     * Holds -1 until showStreamDetails records the streamId of the item being shown.
     */
    var selectedStreamId: Int = -1

    // Scope
    val scope: CoroutineScope = CoroutineScope(Dispatchers.Main + Job())

    // =========================
    // Funcoes da classe
    // =========================

    fun releaseMemoryOnLowRam() {
        // Evita custo em Fire TV e aparelhos com pouca RAM
        if (!isV3) return
        // A device counts as Fire TV when Build.MANUFACTURER equals "Amazon" ignoring case or
        // Build.MODEL contains "AFT". The elvis operators turn a null build field into an empty
        // string, so the test just fails instead of throwing.
        val isFireTv = (Build.MANUFACTURER ?: "").equals("Amazon", true) || (Build.MODEL ?: "").contains("AFT", true)
        // Other devices are released only when ActivityManager reports a low-RAM device. If the
        // service cannot be obtained, the method returns without releasing anything.
        if (!isFireTv) {
            val am = getSystemService(ACTIVITY_SERVICE) as? ActivityManager ?: return
            if (!am.isLowRamDevice) return
        }
        // Only reached in V3 on a Fire TV or a low-RAM device.
        releaseMemory()
    }

    /**
     * Frees V3 detail resources and does nothing in V1 or V2. It is called from
     * releaseMemoryOnLowRam and from onStop.
     */
    fun releaseMemory() {
        if (!isV3) return
        // Cancelling the synopsis job stops a pending load for the stream that was last shown. The
        // empty catch means a failure here still lets the backdrop be cleared.
        try { synopsisJob?.cancel() } catch (e: Exception) { }
        try {
            layoutV3?.ivBackdrop?.let {
                // Cancela o carregamento pendente e libera o bitmap
                Picasso.get().cancelRequest(it)
                // Setting a null drawable drops the view's reference to the backdrop bitmap.
                it.setImageDrawable(null)
            }
        } catch (e: Exception) { }
    }

    /**
     * Wires click and key listeners for all three layouts. Each listener gets this activity and an
     * integer that is passed through unchanged, and the listener class decides what that integer
     * triggers, so changing a number changes which action a view fires.
     */
    fun setupClickListeners() {
        // "UnitVPrefs" is the same preferences file that applyDns writes selected_dns into.
        val prefs = getSharedPreferences("UnitVPrefs", Context.MODE_PRIVATE)
        // A new DnsSelectorDialog replaces the old one on every call. It receives the prefs and a
        // PinGateCallback built from the same prefs and this activity.
        dnsSelector = DnsSelectorDialog(this, prefs, 25, PinGateCallback(1, prefs, this))

        // V3
        try {
            // The V3 menu is wired before any mode check. When layoutV3 is null the safe calls
            // make this a no-op.
            layoutV3?.menu?.setOnClickListener(MainClickListener(this, 3))
            layoutV3?.menu?.setOnKeyListener(MainMenuKeyListener(this, 7))
        } catch (_: Exception) { }

        // V1
        try {
            // These V1 listeners and the V3 menu listeners above run in every mode. They are no-ops
            // when that binding is null.
            layoutV1?.novaLista?.setOnClickListener(MainClickListener(this, 15))
            // novaLista gets both a click listener and a key listener. The key listener runs on
            // every key event the view receives while it has focus.
            layoutV1?.novaLista?.setOnKeyListener(MainMenuKeyListener(this, 10))
        } catch (_: Exception) { }

        // Each binding gets its own try block, so an exception on one view does not stop the views
        // after it from being wired.
        try { layoutV1?.tokenDownload?.setOnClickListener(MainClickListener(this, 16)) } catch (_: Exception) {}

        try { layoutV1?.movie?.setOnClickListener(MainClickListener(this, 17)) } catch (_: Exception) {}

        try { layoutV1?.serie?.setOnClickListener(MainClickListener(this, 18)) } catch (_: Exception) {}

        try { layoutV1?.live?.setOnClickListener(MainClickListener(this, 19)) } catch (_: Exception) {}

        try {
            layoutV1?.lancamentos?.setOnClickListener(MainClickListener(this, 20))
            layoutV1?.lancamentos?.setOnKeyListener(MainMenuKeyListener(this, 11))
        } catch (_: Exception) {}

        try {
            // ajustes uses NavClickListener, whereas the other V1 views here use
            // MainClickListener.
            layoutV1?.ajustes?.setOnClickListener(NavClickListener(this, 5))
            layoutV1?.ajustes?.setOnKeyListener(MainMenuKeyListener(this, 12))
        } catch (_: Exception) {}

        // ===== Perfil (V1) =====
        if (!isV2 && !isV3) {
            try {
                // ivPerfil is not part of LayoutV1Binding, so it is looked up by id on the V1
                // root. The lookup only runs when neither V2 nor V3 is active.
                val rootV1 = layoutV1?.root
                val ivPerfil = rootV1?.findViewById<ImageView>(R.id.ivPerfil)
                ivPerfil?.apply {
                    // Alongside click and key handling, the profile image gets a focus listener
                    // that reacts to D-pad focus changes.
                    setOnFocusChangeListener(FocusScaleListener(0))
                    setOnClickListener(NavClickListener(this@MainActivity, 6))
                    setOnKeyListener(MainMenuKeyListener(this@MainActivity, 0))
                }
            } catch (e: Exception) {
                Log.e("MainActivity", "Erro ao configurar ivPerfil V1: ${e.message}")
            }
        }

        // Layout V2
        if (isV2) {
            // In V2, novaLista, sair and menu are wired outside a try block. Their safe calls
            // still make them no-ops when a view is null.
            layoutV2?.novaLista?.let {
                it.setOnClickListener(MainClickListener(this, 0))
                it.setOnKeyListener(MainMenuKeyListener(this, 1))
            }

            try {
                layoutV2?.ivPesquisa?.let {
                    it.setOnClickListener(MainClickListener(this, 1))
                    it.setOnKeyListener(MainMenuKeyListener(this, 2))
                }
            } catch (e: Exception) {
                Log.e("MainActivity", "Erro ao configurar ivPesquisa V2: ${e.message}")
            }

            try {
                layoutV2?.ivAjustes?.let {
                    it.setOnClickListener(MainClickListener(this, 2))
                    it.setOnKeyListener(MainMenuKeyListener(this, 3))
                }
            } catch (_: Exception) {}

            // sair gets only a click listener and no key listener.
            layoutV2?.sair?.setOnClickListener(MainClickListener(this, 4))

            layoutV2?.menu?.let {
                it.setOnClickListener(MainClickListener(this, 5))
                it.setOnKeyListener(MainMenuKeyListener(this, 4))
            }

            try {
                layoutV2?.tokens?.let {
                    it.setOnClickListener(MainClickListener(this, 6))
                    it.setOnKeyListener(MainMenuKeyListener(this, 5))
                }
            } catch (_: Exception) {}

            try {
                layoutV2?.streamings?.let {
                    it.setOnClickListener(MainClickListener(this, 7))
                    it.setOnKeyListener(MainMenuKeyListener(this, 6))
                }
            } catch (_: Exception) {}
        }

        // Layout V3
        if (isV3) {
            // These V3 items get click listeners only. Key handling in V3 is attached to pesquisa
            // and ivPerfil below and to menu above.
            try { layoutV3?.tokens?.setOnClickListener(MainClickListener(this, 8)) } catch (_: Exception) {}
            try { layoutV3?.tokenDownload?.setOnClickListener(MainClickListener(this, 9)) } catch (_: Exception) {}
            try { layoutV3?.ajustes?.setOnClickListener(MainClickListener(this, 10)) } catch (_: Exception) {}
            try { layoutV3?.novaLista?.setOnClickListener(MainClickListener(this, 11)) } catch (_: Exception) {}
            try { layoutV3?.streamings?.setOnClickListener(MainClickListener(this, 12)) } catch (_: Exception) {}

            try {
                layoutV3?.pesquisa?.let {
                    it.setOnClickListener(MainClickListener(this, 13))
                    it.setOnKeyListener(MainMenuKeyListener(this, 8))
                }
            } catch (_: Exception) {}

            try {
                layoutV3?.ivPerfil?.let {
                    it.setOnClickListener(MainClickListener(this, 14))
                    it.setOnKeyListener(MainMenuKeyListener(this, 9))
                }
            } catch (e: Exception) {
                Log.e("MainActivity", "Erro ao configurar ivPerfil V3: ${e.message}")
            }
        }
    }

    /**
     * Builds the horizontal rvBottom row of V3 and fills it. setupLayoutForMode calls this last,
     * after the top row exists.
     */
    fun setupRecyclerV3() {
        if (!isV3) return

        layoutV3?.rvBottom?.let { recyclerView ->
            recyclerView.layoutManager = LinearLayoutManager(
                this,
                LinearLayoutManager.HORIZONTAL,
                false
            )

            // The bottom adapter gets two MainActionHandler instances, with codes 1 and 2, plus a
            // byte argument.
            vodAdapterV3Bottom = PosterGridAdapter(
                MainActionHandler(this, 1),
                MainActionHandler(this, 2),
                0.toByte()
            )

            recyclerView.adapter = vodAdapterV3Bottom
            // Has to run after the adapter is assigned, because refreshBottomRowV3 returns early
            // while vodAdapterV3Bottom is null.
            refreshBottomRowV3()

            // The focus runnable is posted so it runs on a later main-thread pass, after the
            // RecyclerView has laid out its first children.
            recyclerView.post(RecyclerFocusRunnable(recyclerView, 0))
        }
    }

    /**
     * Shows the exit confirmation. A new Dialog is built on each call and no reference to it is
     * kept.
     */
    fun showConfirmDialog() {
        val dialog = Dialog(this).apply {
            setContentView(R.layout.dialog_exit)
            setCancelable(true)
            // A transparent window background leaves only the drawing of dialog_exit's own views.
            window?.setBackgroundDrawableResource(android.R.color.transparent)
        }

        val btnYes = dialog.findViewById<Button>(R.id.btn_yes)
        val btnNo = dialog.findViewById<Button>(R.id.btn_no)

        // Yes goes to ClickAction with code 1 and the dialog. No only dismisses the dialog.
        btnYes.setOnClickListener(ClickAction(1, dialog, this))
        btnNo.setOnClickListener(DialogDismissClickListener(dialog, 1))

        dialog.show()

        // The UiTask on btnNo is delayed 100 ms after show(), so it runs once the dialog window
        // has been attached.
        btnNo.postDelayed(UiTask(btnNo, 22), 100L)
    }

    /**
     * This and the two methods below differ only in the mode they require and in their log text.
     * Each skips showing when a fragment tagged "ProfileInfoDialog" is already in the
     * FragmentManager.
     */
    fun showProfileDialogV1() {
        if (isV2 || isV3) return
        try {
            val fm = supportFragmentManager
            if (fm.findFragmentByTag("ProfileInfoDialog") == null) {
                // Any exception from the FragmentManager is caught and logged, so a failed show
                // never crashes the activity.
                ProfileInfoDialog().show(fm)
            }
        } catch (e: Exception) {
            Log.e("MainActivity", "Erro Dialog Perfil V1: ${e.message}")
        }
    }

    /**
     * Does nothing unless V2 is active.
     */
    fun showProfileDialogV2() {
        if (!isV2) return
        try {
            val fm = supportFragmentManager
            if (fm.findFragmentByTag("ProfileInfoDialog") == null) {
                ProfileInfoDialog().show(fm)
            }
        } catch (e: Exception) {
            Log.e("MainActivity", "Erro Dialog Perfil: ${e.message}")
        }
    }

    /**
     * Does nothing unless V3 is active.
     */
    fun showProfileDialogV3() {
        if (!isV3) return
        try {
            val fm = supportFragmentManager
            if (fm.findFragmentByTag("ProfileInfoDialog") == null) {
                ProfileInfoDialog().show(fm)
            }
        } catch (e: Exception) {
            Log.e("MainActivity", "Erro ao abrir dialog de perfil V3: ${e.message}")
        }
    }

    /**
     * Opens the streaming services picker as a full-width, content-height dialog centred on
     * screen.
     */
    fun showStreamingsDialog() {
        try {
            // Re-entry guard: while the previous dialog is visible, a second click does nothing.
            // Once it is dismissed, a new dialog is built.
            if (streamingsDialog?.isShowing == true) return

            val dialog = Dialog(this).apply {
                setContentView(R.layout.dialog_streamings)
                setCancelable(true)
                window?.setBackgroundDrawableResource(android.R.color.transparent)
                window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
                window?.let { w ->
                    val lp = w.attributes
                    lp?.gravity = Gravity.CENTER
                    w.attributes = lp
                }
            }

            // Uses a safe call, so a layout without btn_close still opens.
            dialog.findViewById<View>(R.id.btn_close)?.setOnClickListener(DialogDismissClickListener(dialog, 0))

            val recyclerView = dialog.findViewById<RecyclerView>(R.id.rv_streamings)
            recyclerView.isFocusable = true
            // FOCUS_AFTER_DESCENDANTS lets the tiles take D-pad focus first, and the RecyclerView
            // takes focus only when none of them can.
            recyclerView.descendantFocusability = ViewGroup.FOCUS_AFTER_DESCENDANTS
            // Six StreamingItem entries in a 3-column grid produce two rows of three.
            recyclerView.layoutManager = GridLayoutManager(this, 3)

            recyclerView.adapter = MediaListAdapter(
                listOf(
                    StreamingItem(R.drawable.disney, DisneyActivity::class.java, "disney"),
                    StreamingItem(R.drawable.globoplay, GloboplayActivity::class.java, "globoplay"),
                    StreamingItem(R.drawable.logonetflix, NetflixActivity::class.java, "netflix"),
                    StreamingItem(R.drawable.paramountmais, ParamountActivity::class.java, "paramount"),
                    StreamingItem(R.drawable.primevideo, PrimeVideoActivity::class.java, "primevideo"),
                    StreamingItem(R.drawable.starplus, StarActivity::class.java, "star")
                ),
                PinGateCallback(2, this, dialog),
                0
            )

            // The dialog is stored before show(), so the isShowing guard above sees it on the next
            // call.
            streamingsDialog = dialog
            dialog.show()
            // The 200 ms delay gives the dialog time to attach and lay out its grid before the
            // focus runnable touches it.
            recyclerView.postDelayed(RecyclerFocusRunnable(recyclerView, 2), 200L)

        } catch (e: Exception) {
            Log.e("MainActivity", "Erro streamings: ${e.message}")
        }
    }

    /**
     * Starts DnsService with the chosen value in the "DNS" extra, saves it under selected_dns, and
     * shows a confirmation toast.
     */
    fun applyDns(dns: String) {
        val intent = Intent(this, DnsService::class.java)
        intent.putExtra("DNS", dns)
        startService(intent)

        // apply() writes the preference asynchronously, so the toast does not wait on disk I/O.
        getSharedPreferences("UnitVPrefs", Context.MODE_PRIVATE)
            .edit()
            .putString("selected_dns", dns)
            .apply()

        Toast.makeText(this, "DNS aplicado: $dns", Toast.LENGTH_SHORT).show()
    }

    /**
     * Fills the V3 detail panel (title, metadata, synopsis and backdrop) for one VOD item.
     * refreshTopRowV3 calls it for the newest item.
     */
    fun showStreamDetails(s: VodStream) {
        if (!isV3) return

        val isFireTv = (Build.MANUFACTURER ?: "").equals("Amazon", true) || (Build.MODEL ?: "").contains("AFT", true)
        // Fire TV always counts as low RAM here. On other devices the ActivityManager flag
        // decides, and a missing service counts as not low RAM.
        val isLowRamDevice = run {
            if (isFireTv) true
            else {
                val am = getSystemService(ACTIVITY_SERVICE) as? ActivityManager ?: return@run false
                am.isLowRamDevice
            }
        }

        // Recorded before any view updates, so it changes even if every view write below fails.
        selectedStreamId = s.streamId

        // Nome
        try { layoutV3?.tvTitle?.text = s.name.trim() } catch (_: Exception) {}

        // Rating + adicionado
        val rating = s.rating?.trim() ?: ""
        // parseTimestamp makes seconds or milliseconds comparable, so a 10-digit seconds value is
        // multiplied by 1000 first. A result of zero or less, including unparsable text, gives an
        // empty date.
        val added = parseTimestamp(s.added).let { ms ->
            if (ms <= 0L) "" else {
                try {
                    val sdf = SimpleDateFormat("dd/MM/yyyy", Locale("pt", "BR"))
                    sdf.format(Date(ms))
                } catch (e: Exception) { "" }
            }
        }

        try {
            val meta = buildString {
                // A rating that is empty or the literal text "null" is left out. Rating "8.1" plus
                // a valid date gives "★ 8.1   •   Adicionado: dd/MM/yyyy", and with no rating only
                // the "Adicionado:" part remains.
                if (rating.isNotEmpty() && !rating.equals("null", true)) append("★ ").append(rating)
                if (added.isNotEmpty()) {
                    if (isNotEmpty()) append("   •   ")
                    append("Adicionado: ").append(added)
                }
            }
            // When both parts are empty the text becomes a single space instead of an empty
            // string.
            layoutV3?.tvMeta?.text = meta.ifEmpty { " " }
        } catch (_: Exception) {}

        // Sinopse (evita requisicoes pesadas em TV/baixo RAM)
        val id = s.streamId
        // The cache is checked first, so a stream that has been shown before needs no new load.
        val cached = synopsisCache[id]
        if (!cached.isNullOrBlank()) {
            try { layoutV3?.tvSynopsis?.text = cached } catch (_: Exception) {}
        } else {
            // Low-RAM devices get a hint instead of a loading message and never start a synopsis
            // request from here.
            try { layoutV3?.tvSynopsis?.text = if (isLowRamDevice) "Sinopse: abra os detalhes (OK)" else "Carregando sinopse…" } catch (_: Exception) {}
            // A load starts only in V3 on a device that is not low RAM, and only for a positive
            // id, so streamId 0 or a negative value never triggers a request.
            if (!isLowRamDevice && isV3 && id > 0) {
                val cachedNow = synopsisCache[id]
                if (cachedNow.isNullOrBlank()) {
                    // The previous job is cancelled first, so only the load for the most recently
                    // shown stream keeps running while the user scrolls.
                    synopsisJob?.cancel()
                    // The task runs in the activity's own scope, which is on Dispatchers.Main and
                    // is cancelled in onDestroy.
                    synopsisJob = scope.launch { VodSynopsisTask(this@MainActivity, id)() }
                }
            }
        }

        // Campos vazios
        try { layoutV3?.tvGenre?.text = "" } catch (_: Exception) {}
        // Genre and cast are cleared on every call, so values left by an earlier stream do not
        // stay on screen.
        try { layoutV3?.tvCast?.text = "" } catch (_: Exception) {}

        // Poster / thumbnail
        try {
            val iconUrl = s.streamIcon.trim()
            // A blank URL or the literal text "null" counts as no icon.
            val hasIcon = iconUrl.isNotEmpty() && !iconUrl.equals("null", true)
            if (!isLowRamDevice && hasIcon) {
                val dm = resources.displayMetrics
                // The display size is clamped to at least 1 on each side, so resize never receives
                // a zero dimension.
                val w = if (dm.widthPixels < 1) 1 else dm.widthPixels
                val h = if (dm.heightPixels < 1) 1 else dm.heightPixels
                val req = Picasso.get().load(iconUrl)
                req.placeholder(R.drawable.placeholder)
                req.error(R.drawable.placeholder)
                req.resize(w, h)
                req.centerCrop()
                // RGB_565 uses 2 bytes per pixel instead of 4. A 1920×1080 backdrop needs about
                // 4.1 MB instead of about 8.3 MB.
                req.config(android.graphics.Bitmap.Config.RGB_565)
                req.into(layoutV3?.ivBackdrop)
            } else {
                // Low-RAM devices and items without an icon get the bundled placeholder and make
                // no network request.
                layoutV3?.ivBackdrop?.setImageResource(R.drawable.placeholder)
            }
        } catch (_: Exception) {
            // If the Picasso setup throws, the placeholder is still set, inside its own try.
            try { layoutV3?.ivBackdrop?.setImageResource(R.drawable.placeholder) } catch (_: Exception) {}
        }
    }

    /**
     * Refills the V3 top row with recent VOD items and shows the details of the first one.
     */
    fun refreshTopRowV3() {
        if (!isV3 || vodAdapterV3Top == null) return

        // topVodList wins when it is non-empty, otherwise the global list is used. With both empty
        // the adapter keeps its previous items.
        var data = if (topVodList.isNotEmpty()) topVodList else AppGlobals.vodStreams ?: emptyList()
        if (data.isEmpty()) return

        // Mantem so os posteres mais recentes
        data = filterRecentStreams(60, 80, data)

        // Keeps items added in the last 60 days, newest first, and at most 80 of them. A list of
        // 200 items with 100 recent ones shows the 80 newest.
        vodAdapterV3Top?.apply {
            items = data
            notifyDataSetChanged()
        }

        // The recency filter can empty the list, hence the check. Otherwise data[0] is the most
        // recently added item.
        if (data.isNotEmpty()) showStreamDetails(data[0])
    }

    /**
     * Refills the V3 bottom row with series modified or released in the last 60 days, newest
     * first, and at most 60 of them.
     */
    fun refreshBottomRowV3() {
        if (!isV3 || vodAdapterV3Bottom == null) return

        var data = if (bottomVodList.isNotEmpty()) bottomVodList else AppGlobals.seriesList ?: emptyList()
        if (data.isEmpty()) return

        // The product 60*24*60*60 = 5,184,000 fits in an Int, and multiplying by 1000L widens it
        // to Long, so the 60-day span of 5,184,000,000 ms does not overflow.
        val cutoff = System.currentTimeMillis() - (60 * 24 * 60 * 60 * 1000L)

        // itemSortKey returns 0 for a series with no usable date, so such series always fall below
        // the cutoff and are dropped.
        data = data
            .asSequence()
            .filter { itemSortKey(it) >= cutoff }
            .sortedByDescending { itemSortKey(it) }
            .take(60)
            .toList()

        vodAdapterV3Bottom?.apply {
            items = data
            notifyDataSetChanged()
        }
    }

    /**
     * Refills the V2 recent row, and returns early unless V2 is active and its adapter exists.
     */
    fun refreshRowV2() {
        if (!isV2 || vodAdapterV2 == null) return

        var data = if (topVodList.isNotEmpty()) topVodList else AppGlobals.vodStreams ?: emptyList()
        if (data.isEmpty()) return

        // A 30-day window capped at 120 and then cut to 10, so the row shows at most the 10 newest
        // VOD items from the last 30 days.
        data = filterRecentStreams(30, 120, data).take(10)

        vodAdapterV2?.apply {
            items = data
            notifyDataSetChanged()
        }
    }

    /**
     * On key down, the Search key or Ctrl+F opens SearchActivity and consumes the event. Key-up
     * events and every other key go to the normal dispatch.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (event.action == KeyEvent.ACTION_DOWN) {
            val combo = (event.keyCode == KeyEvent.KEYCODE_F && event.isCtrlPressed)
            if (event.keyCode == KeyEvent.KEYCODE_SEARCH || combo) {
                startActivity(Intent(this, SearchActivity::class.java))
                return true
            }
        }
        return super.dispatchKeyEvent(event)
    }

    @Deprecated("Deprecated in Java")
    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The DNS is applied only when request 1001 returns RESULT_OK and a pending value exists.
        // A cancelled result leaves pendingDns untouched.
        if (requestCode == 1001 && resultCode == RESULT_OK && pendingDns != null) {
            applyDns(pendingDns!!)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        actionBarHelper?.hide()
        // Saved theme colours are loaded before any layout is built, so the views that use them
        // are created after the colours are available.
        ThemeManager.loadSavedColors(applicationContext)

        // Fullscreen, hidden navigation and sticky immersive mode. setupLayoutForMode sets the
        // same flags again after swapping in the real layout.
        window.decorView.systemUiVisibility = (
                View.SYSTEM_UI_FLAG_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                )
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        // Keeps the screen on for as long as this activity's window is visible.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        appInitializer = AppInitializer(this)

        // Placeholder leve enquanto o layout definitivo carrega
        val placeholder = FrameLayout(this).apply {
            // A black full-screen frame holding a centred spinner is shown until ThemeLoadTask,
            // launched right after this, replaces the content view.
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            setBackgroundColor(Color.BLACK)
        }
        val pb = ProgressBar(this)
        val lp = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        ).apply { gravity = Gravity.CENTER }
        placeholder.addView(pb, lp)
        // ThemeLoadTask is launched on a new Main-dispatcher scope, not on this.scope, so
        // cancelling scope in onDestroy does not cancel it.
        setContentView(placeholder)

        // Carrega o layout da tela inicial
        CoroutineScope(Dispatchers.Main).launch { ThemeLoadTask(this@MainActivity)() }
    }

    /**
     * Tears down coroutines and dialogs when the activity is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()

        try { synopsisJob?.cancel() } catch (_: Exception) {}
        // This is the Job given to scope at construction. Once it is cancelled, later launches in
        // scope do not run, which is why it is only cancelled here.
        try { scope.coroutineContext[Job]?.cancel() } catch (_: Exception) {}

        try { profileDialog?.dismiss() } catch (_: Exception) {}
        // References are cleared after dismiss(), so the destroyed activity's dialogs are not kept
        // in these fields.
        profileDialog = null
        try { streamingsDialog?.dismiss() } catch (_: Exception) {}
        streamingsDialog = null
    }

    /**
     * In V3 on a Fire TV or low-RAM device, onStop calls releaseMemory, which also cancels
     * synopsisJob, and returns. In every other case it only cancels synopsisJob.
     */
    override fun onStop() {
        super.onStop()
        if (isV3) {
            val isFireTv = (Build.MANUFACTURER ?: "").equals("Amazon", true) || (Build.MODEL ?: "").contains("AFT", true)
            if (isFireTv) {
                releaseMemory()
                return
            }
            val am = getSystemService(ACTIVITY_SERVICE) as? ActivityManager
            if (am != null && am.isLowRamDevice) {
                releaseMemory()
                return
            }
        }
        try { synopsisJob?.cancel() } catch (_: Exception) {}
    }

    /**
     * Shows the account expiry as dd/MM/yyyy in the active layout and then hides the V1 loading
     * overlay. With no user it returns before touching any view.
     */
    fun updateExpiryDate() {
        val user = AppGlobals.user ?: return
        val expDate = user.exp_date
        val daysLeft = if (expDate != null && expDate > 0L) {
            // Positive values below 10,000,000,000 are treated as seconds, so 1,800,000,000
            // becomes 1,800,000,000,000 ms, while a 13-digit value is used as is. A null or
            // non-positive exp_date gives an empty string.
            val expMs = if (expDate < 10_000_000_000L) expDate * 1000L else expDate
            try {
                SimpleDateFormat("dd/MM/yyyy", Locale("pt", "BR")).format(Date(expMs))
            } catch (_: Exception) { "" }
        } else {
            ""
        }

        // Exactly one of these three branches matches, so only the binding of the current mode is
        // written.
        if (!isV2 && !isV3) {
            try { layoutV1?.tvExpiry?.text = daysLeft } catch (_: Exception) {}
        }
        if (isV2) {
            try { layoutV2?.tvExpiry?.text = daysLeft } catch (_: Exception) {}
        }
        if (isV3) {
            try { layoutV3?.tvExpiry?.text = daysLeft } catch (_: Exception) {}
        }

        // Runs even when no user exists in the other branches, but the early return above skips it
        // entirely.
        hideLoadingIndicator()
    }

    /**
     * Keeps VOD items whose added time is within the last days days, newest first, up to limit.
     * days * 86_400_000L is computed in Long, so 30 days gives 2,592,000,000 ms without overflow.
     */
    fun filterRecentStreams(days: Int, limit: Int, source: List<VodStream>): List<VodStream> {
        val cutoff = System.currentTimeMillis() - days * 86_400_000L
        // Unparsable added values become 0, which falls below any real cutoff, so those items are
        // dropped. sortedByDescending reads the whole filtered sequence before take applies the
        // limit.
        return source
            .asSequence()
            .filter { parseTimestamp(it.added) >= cutoff }
            .sortedByDescending { parseTimestamp(it.added) }
            .take(limit)
            .toList()
    }

    fun hideLoadingIndicator() {
        // So existe no layout V1.
        try { layoutV1?.loadingOverlay?.visibility = View.GONE } catch (_: Exception) {}
        // The loading title is emptied as well as hidden.
        try { layoutV1?.tvLoadingTitle?.apply { text = ""; visibility = View.GONE } } catch (_: Exception) {}
    }

    /**
     * With forceRefresh the UiTask is posted to the UI thread first. The loader then runs on a new
     * IO scope that is independent of this.scope.
     */
    fun loadUserData(forceRefresh: Boolean) {
        if (forceRefresh) runOnUiThread(UiTask(this, 21))
        CoroutineScope(Dispatchers.IO).launch { UserDataLoader(this@MainActivity, forceRefresh) }
    }

    // =========================
    // Companion object
    // =========================
    companion object {

        /**
         * Mode 0 falls into the else branch of setupLayoutForMode and selects V1.
         */
        const val DEFAULT_MODE = 0

        /**
         * Normaliza timestamps que podem vir como segundos (Unix) ou milissegundos.
         * Heurística: se estiver no intervalo de epoch em segundos, converte para ms.
         */
        @JvmStatic
        fun parseTimestamp(raw: String?): Long {
            // Surrounding whitespace is trimmed. Null, empty or non-numeric text returns 0.
            val n = raw?.trim()?.toLongOrNull() ?: return 0L
            // Only 10-digit values count as seconds: "1700000000" becomes 1,700,000,000,000 ms,
            // "1700000000000" stays as it is, and "500" stays 500.
            return if (n in 1_000_000_000L..9_999_999_999L) n * 1000L else n
        }

        /**
         * Chave de ordenacao "mais recente primeiro".
         * Tenta last_modified (unix). Se não existir/for inválido, tenta releaseDate "yyyy-MM-dd".
         * Se nada der, retorna 0.
         */
        @JvmStatic
        fun itemSortKey(series: Series): Long {
            // lastModified wins whenever it parses to a positive value.
            val lm = parseTimestamp(series.lastModified)
            if (lm > 0L) return lm

            val rd = series.releaseDate?.trim() ?: ""
            if (rd.isNotEmpty() && !rd.equals("null", true)) {
                try {
                    // The date is parsed with the default locale and time zone, so a releaseDate
                    // like "2023-05-10" maps to that day's midnight in local time. Parse errors
                    // are caught and return 0.
                    val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                    val d: Date = sdf.parse(rd) ?: return 0L
                    return d.time
                } catch (_: Exception) {}
            }
            return 0L
        }

        @JvmStatic
        fun sendViewToBack(v: View?) {
            // Does nothing for null, and also when the parent is not a ViewGroup.
            if (v == null) return
            try {
                val parent = v.parent as? ViewGroup
                parent?.let {
                    it.removeView(v)
                    // Re-adding the view at index 0 makes it the first child drawn, so its
                    // siblings draw over it. It also loses click and focus, so D-pad and taps pass
                    // to the views above.
                    it.addView(v, 0)
                    v.apply {
                        isClickable = false
                        isFocusable = false
                        isFocusableInTouchMode = false
                    }
                }
            } catch (_: Throwable) {}
        }

        /**
         * Builds the layout for mode 2 (V2), mode 3 (V3) or any other value (V1), then wires
         * focus, data, observers, listeners and rows. The later steps read isV2 and isV3, so the
         * flags are set first.
         */
        @JvmStatic
        fun setupLayoutForMode(activity: MainActivity, mode: Int) {
            when (mode) {
                2 -> {
                    // The other layouts' bindings are set to null, so the V1 and V3 listener calls
                    // in setupClickListeners become no-ops in V2.
                    activity.isV2 = true
                    activity.isV3 = false
                    activity.layoutV2 = MainScreenViews(activity)
                    activity.setContentView(activity.layoutV2!!.root)
                    activity.layoutV1 = null
                    activity.layoutV3 = null
                }
                3 -> {
                    // The V3 branch does the same for layoutV1 and layoutV2.
                    activity.isV3 = true
                    activity.isV2 = false
                    activity.layoutV3 = DetailScreenViews(activity)
                    activity.setContentView(activity.layoutV3!!.root)
                    activity.layoutV1 = null
                    activity.layoutV2 = null
                }
                else -> {
                    activity.isV2 = false
                    activity.isV3 = false
                    // Inflated with no parent, so the root is attached only when setContentView
                    // installs it.
                    val v = activity.layoutInflater.inflate(R.layout.activity_home, null, false)

                    // Confere as views obrigatorias do layout V1; a primeira que faltar aborta com o ID dela
                    fun missing(id: Int): Nothing =
                        throw NullPointerException("Missing required view with ID: " + v.resources.getResourceName(id))

                    // Every required V1 view is checked in this order, and the first one missing
                    // throws a NullPointerException with its resource name. A view that exists
                    // with a different type fails the cast with a ClassCastException instead. Only
                    // the views bound to vals go into LayoutV1Binding.
                    AppHelpers.findInChildren(v, R.id.v1_image_1) as ImageView? ?: missing(R.id.v1_image_1)
                    AppHelpers.findInChildren(v, R.id.v1_image_2) as ImageView? ?: missing(R.id.v1_image_2)
                    AppHelpers.findInChildren(v, R.id.background) as BackgroundView? ?: missing(R.id.background)
                    AppHelpers.findInChildren(v, R.id.v1_image_3) as ImageView? ?: missing(R.id.v1_image_3)
                    AppHelpers.findInChildren(v, R.id.v1_image_4) as ImageView? ?: missing(R.id.v1_image_4)
                    AppHelpers.findInChildren(v, R.id.v1_image_5) as ImageView? ?: missing(R.id.v1_image_5)
                    AppHelpers.findInChildren(v, R.id.v1_image_6) as ImageView? ?: missing(R.id.v1_image_6)
                    AppHelpers.findInChildren(v, R.id.v1_image_7) as ImageView? ?: missing(R.id.v1_image_7)
                    AppHelpers.findInChildren(v, R.id.v1_image_8) as ImageView? ?: missing(R.id.v1_image_8)
                    AppHelpers.findInChildren(v, R.id.v1_image_9) as ImageView? ?: missing(R.id.v1_image_9)
                    AppHelpers.findInChildren(v, R.id.v1_image_10) as ImageView? ?: missing(R.id.v1_image_10)
                    AppHelpers.findInChildren(v, R.id.v1_image_11) as ImageView? ?: missing(R.id.v1_image_11)
                    AppHelpers.findInChildren(v, R.id.ivPerfil) as ImageView? ?: missing(R.id.ivPerfil)
                    AppHelpers.findInChildren(v, R.id.logo) as LogoView? ?: missing(R.id.logo)
                    val lancamentos = AppHelpers.findInChildren(v, R.id.lancamentos) as CoresLayout? ?: missing(R.id.lancamentos)
                    val movie = AppHelpers.findInChildren(v, R.id.movie) as CoresLayout? ?: missing(R.id.movie)
                    val serie = AppHelpers.findInChildren(v, R.id.serie) as ConstraintLayout? ?: missing(R.id.serie)
                    val novaLista = AppHelpers.findInChildren(v, R.id.novaLista) as ConstraintLayout? ?: missing(R.id.novaLista)
                    AppHelpers.findInChildren(v, R.id.v1_image_12) as ImageView? ?: missing(R.id.v1_image_12)
                    val meucanal3 = AppHelpers.findInChildren(v, R.id.meucanal3) as ConstraintLayout? ?: missing(R.id.meucanal3)
                    val sair = AppHelpers.findInChildren(v, R.id.sair) as ConstraintLayout? ?: missing(R.id.sair)
                    val ajustes = AppHelpers.findInChildren(v, R.id.ajustes) as ConstraintLayout? ?: missing(R.id.ajustes)
                    val meucanal2 = AppHelpers.findInChildren(v, R.id.meucanal2) as CoresLayout? ?: missing(R.id.meucanal2)
                    val movieLive = AppHelpers.findInChildren(v, R.id.movieLive) as CoresLayout? ?: missing(R.id.movieLive)
                    val tokens = AppHelpers.findInChildren(v, R.id.tokens) as CoresLayout? ?: missing(R.id.tokens)
                    val tokenDownload = AppHelpers.findInChildren(v, R.id.tokenDownload) as CoresLayout? ?: missing(R.id.tokenDownload)
                    AppHelpers.findInChildren(v, R.id.v1_panel) as ConstraintLayout? ?: missing(R.id.v1_panel)
                    val live = AppHelpers.findInChildren(v, R.id.live) as ConstraintLayout? ?: missing(R.id.live)
                    val meucanal1 = AppHelpers.findInChildren(v, R.id.meucanal1) as CoresLayout? ?: missing(R.id.meucanal1)
                    AppHelpers.findInChildren(v, R.id.v1_text_1) as TextView? ?: missing(R.id.v1_text_1)
                    AppHelpers.findInChildren(v, R.id.v1_text_2) as TextView? ?: missing(R.id.v1_text_2)
                    AppHelpers.findInChildren(v, R.id.v1_image_13) as ImageView? ?: missing(R.id.v1_image_13)
                    AppHelpers.findInChildren(v, R.id.v1_progress) as ProgressBar? ?: missing(R.id.v1_progress)
                    AppHelpers.findInChildren(v, R.id.v1_text_3) as TextView? ?: missing(R.id.v1_text_3)
                    AppHelpers.findInChildren(v, R.id.v1_text_4) as TextView? ?: missing(R.id.v1_text_4)
                    AppHelpers.findInChildren(v, R.id.v1_text_5) as TextView? ?: missing(R.id.v1_text_5)
                    AppHelpers.findInChildren(v, R.id.v1_text_6) as TextView? ?: missing(R.id.v1_text_6)
                    AppHelpers.findInChildren(v, R.id.v1_text_7) as TextView? ?: missing(R.id.v1_text_7)
                    val tvVersion = AppHelpers.findInChildren(v, R.id.tvVersion) as TextView? ?: missing(R.id.tvVersion)
                    AppHelpers.findInChildren(v, R.id.v1_text_8) as TextView? ?: missing(R.id.v1_text_8)
                    AppHelpers.findInChildren(v, R.id.v1_text_9) as TextView? ?: missing(R.id.v1_text_9)
                    AppHelpers.findInChildren(v, R.id.v1_text_10) as TextView? ?: missing(R.id.v1_text_10)
                    AppHelpers.findInChildren(v, R.id.v1_text_11) as TextView? ?: missing(R.id.v1_text_11)
                    val tvExpiry = AppHelpers.findInChildren(v, R.id.tvExpiry) as TextView? ?: missing(R.id.tvExpiry)
                    val tvLoadingTitle = AppHelpers.findInChildren(v, R.id.tvLoadingTitle) as TextView? ?: missing(R.id.tvLoadingTitle)
                    AppHelpers.findInChildren(v, R.id.v1_text_12) as TextView? ?: missing(R.id.v1_text_12)
                    AppHelpers.findInChildren(v, R.id.v1_text_13) as TextView? ?: missing(R.id.v1_text_13)
                    val loadingOverlay = AppHelpers.findInChildren(v, R.id.loadingOverlay) as ConstraintLayout? ?: missing(R.id.loadingOverlay)
                    AppHelpers.findInChildren(v, R.id.v1_text_14) as TextView? ?: missing(R.id.v1_text_14)

                    // The V1 root has to be a ConstraintLayout, otherwise this cast throws.
                    val rootLayout = v as ConstraintLayout
                    // The binding holds the root and seventeen views, in the order
                    // LayoutV1Binding's constructor expects.
                    activity.layoutV1 = LayoutV1Binding(
                        rootLayout,
                        lancamentos,
                        movie,
                        serie,
                        novaLista,
                        meucanal3,
                        sair,
                        ajustes,
                        meucanal2,
                        movieLive,
                        tokens,
                        tokenDownload,
                        live,
                        meucanal1,
                        tvVersion,
                        tvExpiry,
                        tvLoadingTitle,
                        loadingOverlay
                    )

                    // The bindings of the other two modes are cleared after the V1 root is
                    // installed.
                    activity.setContentView(rootLayout)
                    activity.layoutV2 = null
                    activity.layoutV3 = null
                }
            }

            // Forca foco inicial e garante que qualquer overlay nao receba clique
            try {
                // Picks the root of the active mode. Only that binding is non-null at this point.
                val root: View? = when {
                    activity.isV3 -> activity.layoutV3?.root
                    activity.isV2 -> activity.layoutV2?.root
                    else -> activity.layoutV1?.root
                }
                root?.let {
                    (it as? ViewGroup)?.descendantFocusability = ViewGroup.FOCUS_AFTER_DESCENDANTS
                    // The root is made focusable and requests focus, so D-pad input has a starting
                    // point before any child takes focus.
                    it.isFocusable = true
                    it.isFocusableInTouchMode = true
                    it.requestFocus()
                }

                // Manda o poster do V3 para tras, sem receber clique
                sendViewToBack(activity.layoutV3?.ivBackdrop)

                // V1: manda o menu para tras, sem receber clique
                try {
                    val rootV1 = activity.layoutV1?.root
                    // Has its own try, so a failure here does not skip the focus setup that
                    // follows.
                    sendViewToBack(rootV1?.findViewById<View>(R.id.v1_menu))
                } catch (_: Throwable) {}

                if (!activity.isV2 && !activity.isV3) {
                    // In V1 these views are enabled, clickable and focusable in both touch and
                    // non-touch mode, and the null-safe helper skips any that are absent.
                    enableViewFocus(activity.layoutV1?.movieLive)
                    enableViewFocus(activity.layoutV1?.tokens)
                    enableViewFocus(activity.layoutV1?.meucanal1)
                    enableViewFocus(activity.layoutV1?.meucanal2)
                    enableViewFocus(activity.layoutV1?.meucanal3)
                    enableViewFocus(activity.layoutV1?.sair)
                    enableViewFocus(activity.layoutV1?.novaLista)
                    enableViewFocus(activity.layoutV2?.ivPesquisa)
                    enableViewFocus(activity.layoutV1?.tokenDownload)
                    enableViewFocus(activity.layoutV1?.movie)
                    enableViewFocus(activity.layoutV1?.serie)
                    enableViewFocus(activity.layoutV1?.live)
                    enableViewFocus(activity.layoutV1?.lancamentos)
                    enableViewFocus(activity.layoutV1?.ajustes)
                    try {
                        enableViewFocus(activity.layoutV1?.root?.findViewById<View>(R.id.ivPerfil))
                    } catch (_: Throwable) {}
                }

                if (activity.isV3) {
                    // In V3 the same focus enabling is applied to its navigation and toolbar
                    // views.
                    enableViewFocus(activity.layoutV3?.home)
                    enableViewFocus(activity.layoutV3?.movie)
                    enableViewFocus(activity.layoutV3?.serie)
                    enableViewFocus(activity.layoutV3?.live)
                    enableViewFocus(activity.layoutV3?.extras)
                    enableViewFocus(activity.layoutV3?.lancamentos)
                    enableViewFocus(activity.layoutV3?.tokens)
                    enableViewFocus(activity.layoutV3?.tokenDownload)
                    enableViewFocus(activity.layoutV3?.ajustes)
                    enableViewFocus(activity.layoutV3?.novaLista)
                    enableViewFocus(activity.layoutV3?.streamings)
                    enableViewFocus(activity.layoutV3?.pesquisa)
                    enableViewFocus(activity.layoutV3?.menu)
                    enableViewFocus(activity.layoutV3?.ivPerfil)
                }

                // The immersive flags are set again after setContentView.
                activity.window.decorView.systemUiVisibility =
                    View.SYSTEM_UI_FLAG_FULLSCREEN or
                            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            } catch (e: Throwable) {
                Log.e("MainActivity", "applyClickFixesForV1AndV3 error: ${e.message}")
            }

            val warmup = SessionWarmup()
            OkHttpClient()
            activity.sessionWarmup = warmup

            activity.hideLoadingIndicator()

            // Any exception here leaves the version text empty instead of aborting setup.
            val versionName = try {
                c_2.r(activity)
            } catch (_: Exception) {
                ""
            }

            // All three bindings are tried, but only the active one is non-null. The findViewById
            // fallback below also reaches a tvVersion that is not in a binding.
            try { activity.layoutV1?.tvVersion?.text = versionName } catch (_: Exception) {}
            try { activity.layoutV2?.tvVersion?.text = versionName } catch (_: Exception) {}
            try { activity.layoutV3?.tvVersion?.text = versionName } catch (_: Exception) {}
            try { activity.findViewById<TextView>(R.id.tvVersion)?.text = versionName } catch (_: Exception) {}

            // Three data sources: in-memory globals when a user and at least one content list are
            // present, otherwise the SessionStore cache, otherwise a network load through
            // loadUserData.
            val hasGlobals = AppGlobals.user != null
            val hasItems =
                AppGlobals.vodStreams.isNotEmpty() || AppGlobals.liveStreams.isNotEmpty() || AppGlobals.seriesList.isNotEmpty()

            if (hasGlobals && hasItems) {
                // On a first run the adapters are still null, so the refresh calls in this branch
                // return early. The rows are filled later, when the adapters are created below.
                activity.topVodList = AppGlobals.vodStreams
                activity.bottomVodList = AppGlobals.seriesList

                // Called only on the in-memory path, and any exception is ignored.
                try { AppGlobals.initialize(activity) } catch (_: Exception) {}

                activity.viewModel.reload()
                activity.updateExpiryDate()
                activity.refreshRowV2()
                activity.refreshTopRowV3()
                activity.refreshBottomRowV3()
            } else {
                // The cache is usable only when the user, live categories, live streams and VOD
                // streams all loaded. VOD categories, series categories and series default to
                // empty lists.
                val user = SessionStore.loadUserInfo(activity)
                val liveCats = SessionStore.loadLiveCategories(activity)
                val liveStreams = SessionStore.loadLiveStreams(activity)
                val vodCats = SessionStore.loadVodCategories(activity)
                val vodStreams = SessionStore.loadVodStreams(activity)
                val seriesCats = SessionStore.loadSeriesCategories(activity)
                val series = SessionStore.loadSeries(activity)

                if (liveCats != null && liveStreams != null && user != null && vodStreams != null) {
                    AppGlobals.user = user
                    AppGlobals.liveCategories = liveCats
                    AppGlobals.liveStreams = liveStreams
                    AppGlobals.vodCategories = vodCats ?: emptyList()
                    AppGlobals.vodStreams = vodStreams
                    AppGlobals.seriesCategories = seriesCats ?: emptyList()
                    val seriesList = series ?: emptyList()
                    AppGlobals.seriesList = seriesList

                    activity.topVodList = vodStreams
                    activity.bottomVodList = seriesList

                    activity.viewModel.reload()
                    activity.updateExpiryDate()
                    activity.refreshRowV2()
                    activity.refreshTopRowV3()
                    activity.refreshBottomRowV3()
                } else {
                    // Neither memory nor cache had enough data, so a full load starts without a
                    // forced refresh.
                    activity.loadUserData(false)
                }
            }

            // Observes the view model's state for this activity's lifecycle, through an
            // ObserverWrapper around MainActionHandler code 0.
            activity.viewModel.state.observe(activity, ObserverWrapper(0, MainActionHandler(activity, 0)))

            // Listeners principais
            activity.setupClickListeners()

            // These V1 views are not wired in setupClickListeners and get their click listeners
            // only here.
            activity.layoutV1?.movieLive?.setOnClickListener(MainClickListener(activity, 21))
            activity.layoutV1?.tokens?.setOnClickListener(MainClickListener(activity, 26))
            activity.layoutV1?.meucanal1?.setOnClickListener(MainClickListener(activity, 27))
            activity.layoutV1?.meucanal2?.setOnClickListener(MainClickListener(activity, 28))
            activity.layoutV1?.sair?.setOnClickListener(MainClickListener(activity, 29))

            if (activity.isV2) {
                // V2 sections use NavClickListener codes 0 to 3 and, below, ThemeManager focus
                // handlers.
                activity.layoutV2?.live?.setOnClickListener(NavClickListener(activity, 0))
                activity.layoutV2?.movie?.setOnClickListener(NavClickListener(activity, 1))
                activity.layoutV2?.serie?.setOnClickListener(NavClickListener(activity, 2))
                activity.layoutV2?.lancamentos?.setOnClickListener(NavClickListener(activity, 3))
                activity.layoutV2?.live?.let { ThemeManager.installFocusHandler(it) }
                activity.layoutV2?.movie?.let { ThemeManager.installFocusHandler(it) }
                activity.layoutV2?.serie?.let { ThemeManager.installFocusHandler(it) }
                activity.layoutV2?.lancamentos?.let { ThemeManager.installFocusHandler(it) }
                activity.layoutV2?.streamings?.let { ThemeManager.installFocusHandler(it) }
                activity.layoutV2?.ivAjustes?.let { ThemeManager.installFocusHandler(it) }

                try {
                    val gson = Gson()
                    // The note text comes from AppInfoModel JSON stored under APP_INFO_MODEL in
                    // PREF_PANEL. Missing or malformed JSON gives null and leaves tvNote
                    // unchanged.
                    val prefs = activity.getSharedPreferences("PREF_PANEL", Context.MODE_PRIVATE)
                    val infoModel = try {
                        val json = prefs.getString("APP_INFO_MODEL", "") ?: ""
                        if (json.isNotBlank()) {
                            gson.fromJson(json, AppInfoModel::class.java)
                        } else null
                    } catch (_: Exception) {
                        null
                    }

                    // note_content is preferred, and note_title is used only when the content is
                    // null or blank.
                    val rawText = infoModel?.note_content?.takeIf { it.isNotBlank() }
                        ?: infoModel?.note_title?.takeIf { it.isNotBlank() }

                    val clean = rawText?.trim()
                    if (!clean.isNullOrBlank()) activity.layoutV2?.tvNote?.text = clean
                } catch (_: Exception) {}
            }

            if (activity.isV3) {
                // In V3, home uses NavClickListener and the four sections use MainClickListener
                // codes 22 to 25.
                activity.layoutV3?.home?.setOnClickListener(NavClickListener(activity, 4))
                activity.layoutV3?.movie?.setOnClickListener(MainClickListener(activity, 22))
                activity.layoutV3?.serie?.setOnClickListener(MainClickListener(activity, 23))
                activity.layoutV3?.live?.setOnClickListener(MainClickListener(activity, 24))
                activity.layoutV3?.lancamentos?.setOnClickListener(MainClickListener(activity, 25))

                activity.layoutV3?.home?.let { ThemeManager.installFocusHandler(it) }
                activity.layoutV3?.movie?.let { ThemeManager.installFocusHandler(it) }
                activity.layoutV3?.serie?.let { ThemeManager.installFocusHandler(it) }
                activity.layoutV3?.live?.let { ThemeManager.installFocusHandler(it) }
                activity.layoutV3?.lancamentos?.let { ThemeManager.installFocusHandler(it) }
                activity.layoutV3?.streamings?.let { ThemeManager.installFocusHandler(it) }
                activity.layoutV3?.novaLista?.let { ThemeManager.installFocusHandler(it) }
                activity.layoutV3?.extras?.let { ThemeManager.installFocusHandler(it) }
                activity.layoutV3?.tokens?.let { ThemeManager.installFocusHandler(it) }
                activity.layoutV3?.tokenDownload?.let { ThemeManager.installFocusHandler(it) }
                activity.layoutV3?.ajustes?.let { ThemeManager.installFocusHandler(it) }
                activity.layoutV3?.pesquisa?.let { ThemeManager.installFocusHandler(it) }
                activity.layoutV3?.ivPerfil?.let { ThemeManager.installFocusHandler(it) }
                activity.layoutV3?.menu?.let { ThemeManager.installFocusHandler(it) }
            }

            if (activity.isV2) {
                activity.layoutV2?.rvRecentes?.also { recyclerView ->
                    recyclerView.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
                    // This one-argument MediaListAdapter differs from the three-argument form used
                    // in showStreamingsDialog.
                    activity.vodAdapterV2 = MediaListAdapter(MainActionHandler(activity, 5))
                    recyclerView.adapter = activity.vodAdapterV2
                    // Now that vodAdapterV2 exists, this refresh can fill the V2 row.
                    activity.refreshRowV2()
                }
            }

            if (activity.isV3) {
                activity.layoutV3?.rvTop?.also { recyclerView ->
                    recyclerView.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
                    // The top adapter is created without the byte argument used for the bottom
                    // row.
                    activity.vodAdapterV3Top = PosterGridAdapter(
                        MainActionHandler(activity, 3),
                        MainActionHandler(activity, 4)
                    )
                    recyclerView.adapter = activity.vodAdapterV3Top
                    // The first refresh that can fill the top row, which also calls
                    // showStreamDetails on its newest item.
                    activity.refreshTopRowV3()
                    // Focus on the top row is requested after layout. setupRecyclerV3 then posts
                    // its own focus request for the bottom row.
                    recyclerView.post(RecyclerFocusRunnable(recyclerView, 1))
                }
            }

            // V3 bottom
            activity.setupRecyclerV3()
        }

        /**
         * Makes a view enabled, clickable and focusable in both touch and non-touch mode. Null
         * views are skipped and any Throwable is swallowed.
         */
        @JvmStatic
        fun enableViewFocus(v: View?) {
            if (v == null) return
            try {
                v.isEnabled = true
                v.isClickable = true
                v.isFocusable = true
                v.isFocusableInTouchMode = true
            } catch (e: Throwable) {}
        }
    }
}
