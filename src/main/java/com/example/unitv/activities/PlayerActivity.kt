/*
 * Plays a live channel in a full-screen ExoPlayer and draws two overlays on top of it: an info
 * panel with EPG lines and quality badges, and a sidebar of categories and channels. The player is
 * normally shared through ChannelNavHelper: onStart takes the shared player or builds one, while
 * recreatePlayer builds a local player (needsRecreate) that onPause or onStop release. Starting a
 * stream goes playStream → prepareAndPlay, which resolves the current LiveStream from the URL,
 * starts fetchEpg and picks an HLS or progressive source. The quality badges come from
 * buildQualityOptions, which groups channels that share a normalized name by their detected
 * quality. cycleQuality steps through one group and switches via switchToStream, which asks for a
 * PIN for adult names, while dispatchKeyEvent sends D-pad keys first to the info panel, then to
 * the sidebar, then to the player.
 */
package com.example.unitv.activities

import app.tasks.CategoryAdapter
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Html
import android.util.Base64
import android.util.Log
import android.view.GestureDetector
import android.view.KeyEvent
import android.view.View
import android.view.WindowInsets
import android.view.WindowInsetsController
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.drm.DrmSessionManager
import androidx.media3.exoplayer.hls.HlsMediaSource
import androidx.media3.exoplayer.source.BundledExtractorsAdapter
import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.exoplayer.source.ProgressiveMediaExtractor
import androidx.media3.exoplayer.source.ProgressiveMediaSource
import androidx.media3.exoplayer.upstream.DefaultLoadErrorHandlingPolicy
import androidx.media3.extractor.DefaultExtractorsFactory
import androidx.media3.ui.PlayerView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.adapter.MediaListAdapter
import com.example.unitv.R
import com.example.unitv.models.EpgListing
import com.example.unitv.models.LiveCategory
import com.example.unitv.models.LiveStream
import com.example.unitv.network.RetrofitClient
import app.parental.AdultContentFilter
import app.parental.AppGlobals
import app.parental.EpgParser
import java.text.SimpleDateFormat
import java.util.Date
import java.util.LinkedHashMap
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import listeners.PlayerEventListener
import app.util.ChannelNavHelper
import app.common.ActivityHelper
import app.input.PlayerTouchListener
import app.ui.adapter.CategoryItem
import ui.FavoritesCategory
import ui.HideOverlayTask
import app.tasks2.PinCheckCallback
import app.parental.PinGateCallback
import ui.PlayerGestureListener
import ui.StreamQuality

/**
 * Fields are public, and the activity passes itself to PlayerEventListener, HideOverlayTask and
 * the PIN callbacks. setupUi binds the lateinit view fields, so it must run before any method that
 * reads them.
 */
class PlayerActivity : AppCompatActivity() {

    val LOG_TAG = "UNITV_DEBUG"
    val MAX_RETRIES = 5

    lateinit var playerView: PlayerView
    lateinit var progressBar: ProgressBar
    /**
     * This is null between onStop and the next onStart, after onDestroy, and after onPause
     * releases a local player. Every use goes through ?. or a null check.
     */
    var player: ExoPlayer? = null

    /**
     * URL of the stream now playing. prepareAndPlay overwrites it with each URL it starts, and
     * onStart and recreatePlayer restart playback from it.
     */
    var primaryUrl: String? = null
    /**
     * The .ts form of the same stream path. playStream sets it together with primaryUrl, and
     * onCreate reads it from the intent.
     */
    var fallbackUrl: String? = null
    /**
     * Both this flag and retryCount go back to false and 0 whenever playStream starts a stream or
     * recreatePlayer builds a player.
     */
    var usingFallback = false
    /**
     * Position in milliseconds. It comes from the intent, is saved from a local player before
     * onPause or onStop release it, is zeroed by playStream, and is what finish returns when no
     * player is bound. Any value above zero makes recreatePlayer and prepareAndPlay seek to it.
     */
    var startPosition: Long = 0
    var retryCount = 0

    // Lista/overlay
    lateinit var channelListOverlay: LinearLayout
    lateinit var recyclerCategorias: RecyclerView
    lateinit var recyclerCanais: RecyclerView
    /**
     * Both adapters are set only in onCreate, and only when the stream and category caches both
     * hold data. This is why dispatchKeyEvent checks ::canalAdapter.isInitialized before using it.
     */
    lateinit var categoriaAdapter: CategoryAdapter
    lateinit var canalAdapter: MediaListAdapter

    // true quando o player atual foi criado localmente (recriação) e não pelo holder
    var needsRecreate = false
    // Controla se o listener está vinculado ao player atual
    var listenerAttached = false

    // Overlay individual
    lateinit var infoOverlay: View

    /**
     * Shows the normalized channel name in the info overlay.
     */
    lateinit var txtInfoChannel: TextView

    // Badges de qualidade
    lateinit var imgSd: ImageView
    lateinit var imgHd: ImageView
    lateinit var imgFhd: ImageView
    lateinit var imgHevc: ImageView
    lateinit var img4k: ImageView

    // Microtextos EPG
    lateinit var txtEpgAgora: TextView
    lateinit var txtEpgProximo: TextView
    lateinit var txtEpgProximo2: TextView
    lateinit var txtEpgProximo3: TextView
    lateinit var txtSynopsis: TextView

    var gestureDetector: GestureDetector? = null

    // Guarda EPG atual para o overlay
    var epgNow: String = ""
    var epgNext: String = ""
    var epgNext2: String = ""
    var epgNext3: String = ""

    var synopsis = ""

    /**
     * Together with lastEpgFetchTime this is the EPG cache key: fetchEpg skips a non-forced fetch
     * for the same stream within EPG_CACHE_MS. resetEpgState clears both, so the next fetch always
     * runs.
     */
    var lastStreamId: String? = null
    var lastEpgFetchTime: Long = 0L
    /** The running EPG fetch; a fetch for the next channel cancels it, so the old answer never lands. */
    var epgJob: Job? = null
    /**
     * Example: opening the overlay twice 4000 ms apart on one channel starts one fetch. Opening it
     * 12000 ms apart starts two.
     */
    val EPG_CACHE_MS = 10_000L
    /**
     * Fallback name for when currentChannelStream is null. Every resolve or switch sets it equal
     * to the stream's name.
     */
    var currentChannelName: String = ""

    /**
     * The LiveStream being played, set by resolveCurrentStreamFromUrl, cycleQuality and
     * switchToStream. It stays null if the URL's id is not in AppGlobals.liveStreams, and then
     * fetchEpg does nothing.
     */
    var currentChannelStream: LiveStream? = null
    /**
     * Quality groups for the current channel. They are rebuilt each time the overlay opens and
     * emptied after a quality switch, so the next use rebuilds them.
     */
    var qualityMap: Map<StreamQuality, List<LiveStream>> = emptyMap()
    /**
     * The last index cycleQuality chose in each quality group. buildQualityOptions clears it when
     * the normalized name (lastBaseName) changes, so indexes never carry over to another channel.
     */
    val qualityIndexes = LinkedHashMap<StreamQuality, Int>()
    var lastBaseName: String? = null

    // Identificador e nome da categoria Favoritos
    val FAVORITES_CATEGORY_ID = "-1"
    val FAVORITES_CATEGORY = "Favoritos"

    // Delay de auto-hide do overlay OSD
    val HIDE_DELAY_MS = 5000L
    // Indica se o auto-hide do overlay está agendado
    var isHideScheduled = false
    // Referência para cancelar o Runnable agendado
    var pendingHideTask: HideOverlayTask? = null

    // Handler reusável para OSD/lista
    val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Added in onStart and recreatePlayer and removed in onPause or onStop. listenerAttached
     * records whether onStart's add is still in effect.
     */
    val playerListener = PlayerEventListener(this, 2)

    /**
     * Removes the pending HideOverlayTask from mainHandler, so the overlay is not hidden later.
     * With nothing pending, only the flag and the reference are cleared.
     */
    fun cancelHideOverlay() {
        isHideScheduled = false
        pendingHideTask?.let { mainHandler.removeCallbacks(it) }
        pendingHideTask = null
    }

    /**
     * Focused badges are fully opaque and unfocused ones are dimmed to 0.65. Alpha starts dimmed
     * because the listener only fires on the next focus change.
     */
    fun applyFocusStyle(view: View) {
        view.setOnFocusChangeListener { v, hasFocus ->
            v.alpha = if (hasFocus) 1.0f else 0.65f
        }
        view.alpha = 0.65f
    }

    /**
     * Binds every view field and makes the five quality badges focusable and clickable for D-pad
     * use. Each badge click goes through onQualityIconSelected with its own quality.
     */
    private fun setupUi() {
        playerView = findViewById(R.id.player_view)
        progressBar = findViewById(R.id.progress_bar)
        channelListOverlay = findViewById(R.id.channel_list_overlay)
        recyclerCategorias = findViewById(R.id.category_recycler)
        recyclerCanais = findViewById(R.id.channel_recycler)

        infoOverlay = findViewById(R.id.info_overlay)

        txtInfoChannel = findViewById(R.id.txt_info_channel)

        // Badges de qualidade
        imgSd = findViewById(R.id.img_sd)
        imgHd = findViewById(R.id.img_hd)
        imgFhd = findViewById(R.id.img_fhd)
        imgHevc = findViewById(R.id.img_hevc)
        img4k = findViewById(R.id.img_4k)

        // EPG TextViews
        txtEpgAgora = findViewById(R.id.txt_epg_agora)
        txtEpgProximo = findViewById(R.id.txt_epg_proximo)
        txtEpgProximo2 = findViewById(R.id.txt_epg_proximo2)
        txtEpgProximo3 = findViewById(R.id.txt_epg_proximo3)
        txtSynopsis = findViewById(R.id.txt_synopsis)

        // Navegação por D-pad
        imgSd.isFocusable = true
        imgSd.isFocusableInTouchMode = true
        imgSd.isClickable = true
        imgSd.setOnClickListener { onQualityIconSelected(StreamQuality.SD) }
        applyFocusStyle(imgSd)

        imgHd.isFocusable = true
        imgHd.isFocusableInTouchMode = true
        imgHd.isClickable = true
        imgHd.setOnClickListener { onQualityIconSelected(StreamQuality.HD) }
        applyFocusStyle(imgHd)

        imgFhd.isFocusable = true
        imgFhd.isFocusableInTouchMode = true
        imgFhd.isClickable = true
        imgFhd.setOnClickListener { onQualityIconSelected(StreamQuality.FHD) }
        applyFocusStyle(imgFhd)

        imgHevc.isFocusable = true
        imgHevc.isFocusableInTouchMode = true
        imgHevc.isClickable = true
        imgHevc.setOnClickListener { onQualityIconSelected(StreamQuality.HEVC) }
        applyFocusStyle(imgHevc)

        img4k.isFocusable = true
        img4k.isFocusableInTouchMode = true
        img4k.isClickable = true
        img4k.setOnClickListener { onQualityIconSelected(StreamQuality.UHD4K) }
        applyFocusStyle(img4k)
    }

    /**
     * Returns the shown badges in the fixed order SD, HD, FHD, HEVC, 4K. dispatchKeyEvent moves
     * LEFT and RIGHT along this order, so hidden badges are skipped.
     */
    fun getVisibleQualityIcons(): ArrayList<ImageView> {
        val list = arrayListOf<ImageView>()
        if (imgSd.visibility == View.VISIBLE) list.add(imgSd)
        if (imgHd.visibility == View.VISIBLE) list.add(imgHd)
        if (imgFhd.visibility == View.VISIBLE) list.add(imgFhd)
        if (imgHevc.visibility == View.VISIBLE) list.add(imgHevc)
        if (img4k.visibility == View.VISIBLE) list.add(img4k)
        return list
    }


    /**
     * Clears the EPG texts and the cache key, then hides the now-empty views. It runs at each
     * onCreate and after a quality switch, so programs of the old stream do not stay on screen.
     */
    private fun resetEpgState() {
        epgNow = ""
        epgNext = ""
        epgNext2 = ""
        epgNext3 = ""
        synopsis = ""
        lastStreamId = null
        lastEpgFetchTime = 0L
        refreshEpgViews()
    }

    /**
     * Blank values hide their view instead of leaving an empty line (see setTextOrHide).
     */
    fun refreshEpgViews() {
        txtEpgAgora.setTextOrHide(epgNow)
        txtEpgProximo.setTextOrHide(epgNext)
        txtEpgProximo2.setTextOrHide(epgNext2)
        txtEpgProximo3.setTextOrHide(epgNext3)
        txtSynopsis.setTextOrHide(synopsis)
    }

    /**
     * Fills the info overlay for the current channel: name, cached EPG lines, an EPG refresh, and
     * one badge per quality group found. scheduleHideOverlay runs last, so the overlay hides after
     * HIDE_DELAY_MS unless a key press restarts the timer.
     */
    fun showQualitySelectorOverlay() {
        // Resolve o canal atual a partir da URL, se necessário
        if (currentChannelStream == null) {
            resolveCurrentStreamFromUrl(primaryUrl)
        }

        // Recalcula qualityMap a cada exibição
        qualityMap = buildQualityOptions()

        val rawName = currentChannelStream?.name ?: currentChannelName
        // Usa o nome normalizado (sem sufixos de qualidade) no overlay
        val baseNameForOverlay = normalizeChannelName(rawName).ifBlank { rawName.ifBlank { "Canal" } }

        infoOverlay.visibility = View.VISIBLE
        txtInfoChannel.text = baseNameForOverlay

        // Reaplica textos de EPG e sinopse
        refreshEpgViews()

        // Atualiza o EPG (respeitando o cache)
        fetchEpg(force = false)

        // Mostra apenas qualidades disponíveis
        imgSd.visibility = if (qualityMap.containsKey(StreamQuality.SD)) View.VISIBLE else View.GONE
        imgHd.visibility = if (qualityMap.containsKey(StreamQuality.HD)) View.VISIBLE else View.GONE
        imgFhd.visibility = if (qualityMap.containsKey(StreamQuality.FHD)) View.VISIBLE else View.GONE
        imgHevc.visibility = if (qualityMap.containsKey(StreamQuality.HEVC)) View.VISIBLE else View.GONE
        img4k.visibility = if (qualityMap.containsKey(StreamQuality.UHD4K)) View.VISIBLE else View.GONE

        val hasSd = imgSd.visibility == View.VISIBLE
        val hasHd = imgHd.visibility == View.VISIBLE
        val hasFhd = imgFhd.visibility == View.VISIBLE
        val hasHevc = imgHevc.visibility == View.VISIBLE
        val has4k = img4k.visibility == View.VISIBLE
        Log.d(LOG_TAG, "showQualitySelectorOverlay: playing=$rawName hasSD=$hasSd hasHD=$hasHd hasFHD=$hasFhd hasHEVC=$hasHevc has4K=$has4k")

        // Foca no badge correspondente ao stream atual
        val currentQuality = detectQuality(rawName)
        // Focus goes to the badge of the playing quality when it is shown. Otherwise it goes to
        // the highest shown quality in the order 4K, HEVC, FHD, HD, SD. Example: playing an HD
        // name when only SD and FHD groups exist focuses FHD.
        when {
            currentQuality == StreamQuality.SD && imgSd.visibility == View.VISIBLE -> imgSd.requestFocus()
            currentQuality == StreamQuality.HD && imgHd.visibility == View.VISIBLE -> imgHd.requestFocus()
            currentQuality == StreamQuality.FHD && imgFhd.visibility == View.VISIBLE -> imgFhd.requestFocus()
            currentQuality == StreamQuality.HEVC && imgHevc.visibility == View.VISIBLE -> imgHevc.requestFocus()
            currentQuality == StreamQuality.UHD4K && img4k.visibility == View.VISIBLE -> img4k.requestFocus()
            img4k.visibility == View.VISIBLE -> img4k.requestFocus()
            imgHevc.visibility == View.VISIBLE -> imgHevc.requestFocus()
            imgFhd.visibility == View.VISIBLE -> imgFhd.requestFocus()
            imgHd.visibility == View.VISIBLE -> imgHd.requestFocus()
            imgSd.visibility == View.VISIBLE -> imgSd.requestFocus()
            else -> playerView.requestFocus()
        }
        scheduleHideOverlay()
    }

    /**
     * Cancelling first keeps at most one task pending, so each call restarts the countdown.
     * dispatchKeyEvent calls this on every key press while the overlay is shown, so the overlay
     * hides HIDE_DELAY_MS after the last press.
     */
    fun scheduleHideOverlay() {
        cancelHideOverlay()
        pendingHideTask = HideOverlayTask(this).also { mainHandler.postDelayed(it, HIDE_DELAY_MS) }
        isHideScheduled = true
    }

    fun hideInfoOverlay() {
        infoOverlay.visibility = View.GONE
    }
    fun isInfoOverlayVisible(): Boolean = infoOverlay.visibility == View.VISIBLE

    /**
     * Handles key-downs in layers. The info overlay comes first when shown, then ENTER to open it,
     * then the channel sidebar, then LEFT to open the sidebar. Anything not consumed goes to the
     * default dispatch, and key-ups always do.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Keys not handled below, such as UP and DOWN, fall through to the later checks even while
        // the overlay is shown.
        if (isInfoOverlayVisible() && event.action == KeyEvent.ACTION_DOWN) {
            scheduleHideOverlay()
            when (event.keyCode) {
                KeyEvent.KEYCODE_DPAD_LEFT -> {
                    val icons = getVisibleQualityIcons()
                    if (icons.isEmpty()) {
                        return true
                    }
                    val i = icons.indexOfFirst { icon -> icon.isFocused }
                    // Example with badges [SD, HD, FHD] and focus on HD (i=1): LEFT gives 0. On SD
                    // the index stays at 0, and with no badge focused focus goes to the first
                    // badge.
                    val next = if (i == -1) 0 else (i - 1).coerceAtLeast(0)
                    icons[next].requestFocus()
                    return true
                }
                KeyEvent.KEYCODE_DPAD_RIGHT -> {
                    val icons = getVisibleQualityIcons()
                    if (icons.isEmpty()) {
                        return true
                    }
                    val i = icons.indexOfFirst { icon -> icon.isFocused }
                    // Clamped at the last index, so RIGHT on the last badge keeps focus there.
                    val next = if (i == -1) 0 else (i + 1).coerceAtMost(icons.size - 1)
                    icons[next].requestFocus()
                    return true
                }
                KeyEvent.KEYCODE_ENTER, KeyEvent.KEYCODE_DPAD_CENTER -> {
                    // ENTER clicks the focused badge. With no badge focused it moves focus to the
                    // first shown badge, and it consumes the key either way.
                    when {
                        imgSd.isFocused -> {
                            imgSd.performClick()
                            return true
                        }
                        imgHd.isFocused -> {
                            imgHd.performClick()
                            return true
                        }
                        imgFhd.isFocused -> {
                            imgFhd.performClick()
                            return true
                        }
                        imgHevc.isFocused -> {
                            imgHevc.performClick()
                            return true
                        }
                        img4k.isFocused -> {
                            img4k.performClick()
                            return true
                        }
                        else -> {
                            val first = getVisibleQualityIcons().firstOrNull()
                            if (first != null) {
                                first.requestFocus()
                                return true
                            }
                            return true
                        }
                    }
                }
                KeyEvent.KEYCODE_BACK -> {
                    hideInfoOverlay()
                    playerView.requestFocus()
                    return true
                }
            }
        }
        // With the sidebar shown, ENTER goes to the focused list item. Otherwise it opens the
        // quality overlay.
        if (event.action == KeyEvent.ACTION_DOWN && (event.keyCode == KeyEvent.KEYCODE_ENTER || event.keyCode == KeyEvent.KEYCODE_DPAD_CENTER)) {
            if (channelListOverlay.visibility == View.VISIBLE) {
                return super.dispatchKeyEvent(event)
            }
            showQualitySelectorOverlay()
            return true
        }
        // LEFT from the channel list returns to the categories, and LEFT from the categories
        // closes the sidebar. RIGHT moves from the categories to the channels and closes the
        // sidebar from the channels. RIGHT with neither list focused falls through.
        if (channelListOverlay.visibility == View.VISIBLE && event.action == KeyEvent.ACTION_DOWN) {
            when (event.keyCode) {
                KeyEvent.KEYCODE_DPAD_LEFT -> {
                    if (recyclerCanais.hasFocus()) {
                        recyclerCategorias.requestFocus()
                        return true
                    }
                    channelListOverlay.visibility = View.GONE
                    playerView.requestFocus()
                    return true
                }
                KeyEvent.KEYCODE_DPAD_RIGHT -> {
                    if (recyclerCategorias.hasFocus()) {
                        recyclerCanais.requestFocus()
                        return true
                    }
                    if (recyclerCanais.hasFocus()) {
                        channelListOverlay.visibility = View.GONE
                        playerView.requestFocus()
                        return true
                    }
                }
                KeyEvent.KEYCODE_BACK -> {
                    channelListOverlay.visibility = View.GONE
                    playerView.requestFocus()
                    return true
                }
            }
        }
        // LEFT with nothing else open opens the sidebar with focus on the categories list.
        if (event.action == KeyEvent.ACTION_DOWN && event.keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            channelListOverlay.visibility = View.VISIBLE
            recyclerCategorias.requestFocus()
            if (::canalAdapter.isInitialized && canalAdapter.items.size == 0) {
                canalAdapter.setItems(emptyList<LiveStream>())
            }
            return true
        }
        return super.dispatchKeyEvent(event)
    }
    /**
     * Returns the playing position, or startPosition when no player is bound, as
     * extra_return_position. The shared player is left to onStop.
     */
    override fun finish() {
        val resultIntent = Intent()
        // Devolve a posição atual do player
        resultIntent.putExtra("extra_return_position", player?.currentPosition ?: startPosition)
        setResult(Activity.RESULT_OK, resultIntent)

        // Não libera o player compartilhado aqui
        Log.d(LOG_TAG, "PlayerActivity: finish - Encerrando sem matar o player")
        super.finish()
    }

    /**
     * The order of setup matters: views are bound before resetEpgState and refreshEpgViews touch
     * them. The intent's EPG texts are applied only after the reset has cleared the old ones.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_player)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        setupUi()
        hideInfoOverlay()

        // Limpa estado EPG/sinopse do overlay a cada abertura
        resetEpgState()

        // Missing string extras become empty or null, and a missing start position becomes 0.
        primaryUrl = intent.getStringExtra("extra_primary_url")
        fallbackUrl = intent.getStringExtra("extra_fallback_url")
        startPosition = intent.getLongExtra("extra_start_position", 0L)
        currentChannelName = intent.getStringExtra("extra_channel_name") ?: ""

        // Recebe EPG do intent
        epgNow = intent.getStringExtra("extra_epg_agora") ?: ""
        epgNext = intent.getStringExtra("extra_epg_proximo") ?: ""
        epgNext2 = intent.getStringExtra("extra_epg_proximo2") ?: ""
        epgNext3 = intent.getStringExtra("extra_epg_proximo3") ?: ""
        synopsis = intent.getStringExtra("extra_synopsis") ?: ""
        refreshEpgViews()

        // Without a URL there is nothing to play, so the activity finishes before the sidebar or
        // touch handling is set up.
        if (primaryUrl.isNullOrBlank()) {
            Toast.makeText(this, "Erro: URL do canal não encontrada.", Toast.LENGTH_LONG).show()
            finish()
            return
        }
        // Resolve o stream atual a partir da URL
        resolveCurrentStreamFromUrl(primaryUrl)

        // Monta listas da sidebar com o cache da sessão
        val allChannels = AppGlobals.liveStreams ?: emptyList()
        val favs: List<Any?> = AppGlobals.liveCategories?.toList() ?: emptyList()
        // The sidebar adapters are built only when both session caches hold data. Otherwise the
        // lists get no adapter.
        if (allChannels.isNotEmpty() && favs.isNotEmpty()) {
            // Favorites always comes first. CategoryItem entries are kept as they are, and other
            // entries are converted by reading categoryId and categoryName through reflection. A
            // null entry, or one whose fields can't be read, is dropped by the empty catch.
            val catModels = buildList<Any> {
                add(FavoritesCategory(this@PlayerActivity, 0))
                for (category in favs) {
                    if (category is CategoryItem) {
                        add(category)
                        continue
                    }
                    // Leitura dos campos por reflexão
                    try {
                        val idField = category!!.javaClass.getDeclaredField("categoryId")
                        idField.isAccessible = true
                        val nameField = LiveCategory::class.java.getDeclaredField("categoryName")
                        nameField.isAccessible = true
                        val id = idField.get(category)?.toString() ?: ""
                        val name = nameField.get(category)?.toString() ?: ""
                        add(CategoryItem(id, name))
                    } catch (_: Exception) {
                    }
                }
            }

            // Picking a category runs the PIN gate with the full channel list, then scrolls the
            // channel list back to its top.
            categoriaAdapter = CategoryAdapter(catModels) { category ->
                PinGateCallback(3, this, allChannels).invoke(category)
                recyclerCanais.scrollToPosition(0)
            }
            recyclerCategorias.layoutManager = LinearLayoutManager(this)
            recyclerCategorias.adapter = categoriaAdapter

            canalAdapter = MediaListAdapter(ActivityHelper(this, 8))
            recyclerCanais.layoutManager = LinearLayoutManager(this)
            recyclerCanais.adapter = canalAdapter
        }

        gestureDetector = GestureDetector(this, PlayerGestureListener(this))

        playerView.setOnTouchListener(PlayerTouchListener(this, 1))
    }

    /**
     * Hides the system bars each time the activity resumes. API 30 and up uses the insets
     * controller, and older versions use the legacy visibility flags.
     */
    override fun onResume() {
        super.onResume()
        // Imersivo
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window.insetsController?.hide(WindowInsets.Type.statusBars() or WindowInsets.Type.navigationBars())
            window.insetsController?.systemBarsBehavior = WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        } else {
            @Suppress("DEPRECATION")
            window.decorView.systemUiVisibility =
                (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_FULLSCREEN)
        }

        // Sem player compartilhado, recria um player local
        if (ChannelNavHelper.sharedPlayer == null &&
            (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M || player == null)) {
            recreatePlayer()
        }
    }
    /**
     * Binds the shared player from ChannelNavHelper to the view, building and registering a new
     * one when none exists. It restarts primaryUrl only when the player is idle or ended, so a
     * player that is already playing keeps going. Any failure falls back to a local player via
     * recreatePlayer.
     */
    override fun onStart() {
        super.onStart()
        Log.d(LOG_TAG, "PlayerActivity: onStart")

        try {
            // 1. Tenta recuperar o player do holder
            var p = ChannelNavHelper.sharedPlayer

            // 2. Se o player existir, valida se ainda está utilizável
            if (p != null) {
                try {
                    // Reading playbackState is a probe. A player that throws on this read is
                    // released and replaced.
                    p.playbackState
                } catch (e: Exception) {
                    Log.e(LOG_TAG, "PlayerHolder: Thread morta detectada, reiniciando...")
                    ChannelNavHelper.release()
                    p = null
                }
            }

            // 3. Se não existir (ou foi liberado acima), cria um novo
            if (p == null) {
                Log.d(LOG_TAG, "PlayerHolder: Criando nova instância.")
                // Built on the application context and stored in ChannelNavHelper, so later
                // onStart calls reuse it.
                p = ExoPlayer.Builder(applicationContext).build()
                ChannelNavHelper.sharedPlayer = p
            }

            // 4. Vincula o player à UI
            player = p
            playerView.player = p

            // 5. Liga o listener
            player?.addListener(playerListener)
            listenerAttached = true

            // The bound player is now the shared one, so onPause and onStop must not release it.
            needsRecreate = false
            // Parado (idle) ou encerrado
            if (player?.playbackState == Player.STATE_IDLE ||
                player?.playbackState == Player.STATE_ENDED) {
                primaryUrl?.let { prepareAndPlay(it) }
            }

        } catch (ex: Exception) {
            Log.e(LOG_TAG, "Erro ao iniciar player no onStart: ${ex.message}")
            recreatePlayer()
        }
    }

    /**
     * On API 23 and lower, a local player is released here, and its position is kept in
     * startPosition for the next recreatePlayer. Shared players are left running. The overlay
     * timer is cancelled in every case.
     */
    override fun onPause() {
        super.onPause()
        val recreate = needsRecreate
        if (recreate && Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            if (!recreate) {
                if (listenerAttached) {
                    player?.removeListener(playerListener)
                    listenerAttached = false
                }
            } else {
                player?.let { localPlayer ->
                    startPosition = localPlayer.currentPosition
                    localPlayer.stop()
                    localPlayer.removeListener(playerListener)
                    localPlayer.release()
                }
                player = null
            }
        }
        // Sem auto-hide ao sair da Activity
        cancelHideOverlay()
    }



    /**
     * The view and the listener are detached. A shared player is not released: it stays in
     * ChannelNavHelper for onStart to pick up again. A local one (needsRecreate) is released here
     * above API 23, as onPause does at 23 and lower, and onStart binds a player again.
     */
    override fun onStop() {
        super.onStop()
        Log.d(LOG_TAG, "PlayerActivity: onStop - Desvinculando visão")

        // Cancela trabalho pendente do overlay
        cancelHideOverlay()

        if (listenerAttached) {
            player?.removeListener(playerListener)
            listenerAttached = false
        }

        // Leaving the screen stops the shared player, so its channel does not play on behind the next screen
        if (isFinishing) player?.stop()
        // The position is saved before release, so a later recreatePlayer resumes there.
        if (needsRecreate) player?.let { startPosition = it.currentPosition; it.release() }
        // Detaching the view and clearing the player reference leaves onStart to bind a player
        // again.
        playerView.player = null
        player = null

    }

    /**
     * Builds a player owned by this activity and not stored in ChannelNavHelper, and marks it with
     * needsRecreate so onPause and onStop release it. It does nothing without primaryUrl and ends
     * by calling prepareAndPlay(primaryUrl).
     */
    fun recreatePlayer() {
        Log.i(LOG_TAG, "initializePlayer: Criando novo player local (Recuperação de falha)")
        if (primaryUrl == null) {
            Log.e(LOG_TAG, "initializePlayer: primaryUrl é nula, cancelando...")
            return
        }

        // The view is detached from the old player before the new one is attached. The old player
        // is not released here.
        playerView.player = null
        needsRecreate = true

        val newPlayer = ExoPlayer.Builder(this).build()
        newPlayer.addListener(playerListener)
        newPlayer.playWhenReady = true
        // prepareAndPlay seeks to the same position again after it sets the source.
        if (startPosition > 0) newPlayer.seekTo(startPosition)

        player = newPlayer
        playerView.player = newPlayer
        usingFallback = false
        retryCount = 0

        Log.d(LOG_TAG, "Novo player criado com sucesso. Chamando prepareAndPlay...")
        primaryUrl?.let { prepareAndPlay(it) }
    }
    // ---------- FLUXO DE PLAYBACK ----------

    fun playStream(stream: LiveStream) {
        // Builds the stream URLs from the saved login and server, keeping only the scheme (http
        // when missing) and the authority of baseUrl and dropping its path. The stream id becomes
        // <id>.m3u8 for HLS and <id>.ts for the fallback. A missing login or server shows a toast
        // and leaves playback unchanged.
        val prefs = getSharedPreferences("UnitVPrefs", Context.MODE_PRIVATE)
        val username = prefs.getString("username", "") ?: ""
        val password = prefs.getString("password", "") ?: ""
        val baseUrlStr = prefs.getString("baseUrl", "") ?: ""

        if (username.isEmpty() || password.isEmpty() || baseUrlStr.isEmpty()) {
            Toast.makeText(this, "Erro nos dados do usuário ou URL.", Toast.LENGTH_LONG).show()
            return
        }
        val uri = Uri.parse(baseUrlStr)
        val scheme = uri.scheme ?: "http"
        val host = uri.authority ?: ""

        val newPrimary = "$scheme://$host/live/$username/$password/${stream.streamId}.m3u8"
        val newFallback = "$scheme://$host/live/$username/$password/${stream.streamId}.ts"

        primaryUrl = newPrimary
        fallbackUrl = newFallback
        usingFallback = false
        retryCount = 0
        // Zeroed so the new stream is not sought to the old channel's position.
        startPosition = 0

        prepareAndPlay(newPrimary)
    }

    /**
     * Starts url on the bound player. With no player it defers to recreatePlayer, which plays
     * primaryUrl rather than url. It records url as primaryUrl, resolves the LiveStream from it
     * and refreshes the EPG (through the cache) before loading.
     */
    fun prepareAndPlay(url: String) {
        val currentPlayer = player
        if (currentPlayer == null) {
            Log.e(LOG_TAG, "prepareAndPlay: Player é nulo, tentando inicializar...")
            recreatePlayer()
            return
        }
        progressBar.visibility = View.VISIBLE
        primaryUrl = url
        resolveCurrentStreamFromUrl(url)
        fetchEpg(force = false)

        // Redirects between http and https are followed, which DefaultHttpDataSource refuses
        // unless this is set.
        val dataSourceFactory = DefaultHttpDataSource.Factory().apply {
            setAllowCrossProtocolRedirects(true)
            setUserAgent("UniTV_Android")
        }

        // A URL that can't be parsed stops here with a toast, and the spinner is hidden.
        val mediaItem = try {
            MediaItem.fromUri(Uri.parse(url))
        } catch (_: Exception) {
            Toast.makeText(this, "URL do stream é inválida.", Toast.LENGTH_LONG).show()
            progressBar.visibility = View.GONE
            return
        }

        // URLs containing .m3u8 in any letter case use HLS. Any other URL is read as a progressive
        // stream with the default extractors and DRM unsupported.
        val mediaSource: MediaSource = if (url.lowercase().contains(".m3u8")) {
            HlsMediaSource.Factory(dataSourceFactory).createMediaSource(mediaItem)
        } else {
            // passa explicitamente o factory de extractors para a fonte progressiva
            val extractorsFactory = DefaultExtractorsFactory()
            val extractorFactory = ProgressiveMediaExtractor.Factory { BundledExtractorsAdapter(extractorsFactory) }
            val loadErrorPolicy = DefaultLoadErrorHandlingPolicy()
            ProgressiveMediaSource.Factory(dataSourceFactory, extractorFactory, { DrmSessionManager.DRM_UNSUPPORTED }, loadErrorPolicy, ProgressiveMediaSource.DEFAULT_LOADING_CHECK_INTERVAL_BYTES).createMediaSource(mediaItem)
        }

        try {
            // setMediaSources replaces whatever was queued. seekTo comes after it, so the position
            // applies to the new source.
            currentPlayer.setMediaSources(listOf(mediaSource))
            if (startPosition > 0) currentPlayer.seekTo(startPosition)
            Log.d(LOG_TAG, "Chamando prepare() no player...")
            currentPlayer.prepare()
            currentPlayer.play()
        } catch (e: IllegalStateException) {
            Log.e(LOG_TAG, "Erro crítico de thread morta no prepare: ${e.message}")

            // Libera o player compartilhado e recria um local
            ChannelNavHelper.release()

            recreatePlayer()
        } catch (e: Exception) {
            Log.e(LOG_TAG, "Erro genérico no prepare: ${e.message}")
        }
    }

    /**
     * Finds the other qualities of the current channel and groups them by detectQuality.
     * Candidates must share its normalized name, its category and its adult flag, and the EPG id
     * test is loosened over three passes until the matches span at least two qualities. An empty
     * map comes back when the name normalizes to blank or the channel cache is empty.
     */
    fun buildQualityOptions(): Map<StreamQuality, List<LiveStream>> {
        val allChannels = AppGlobals.liveStreams ?: emptyList()
        val current = currentChannelStream
        val base = current?.name ?: currentChannelName
        val baseNorm = normalizeChannelName(base)
        if (baseNorm.isBlank() || allChannels.isEmpty()) return emptyMap()

        // A new base name means a new channel, so the stored cycle positions are dropped.
        if (lastBaseName != baseNorm) {
            lastBaseName = baseNorm
            qualityIndexes.clear()
        }

        // Pistas do canal atual
        val catIdHint = current?.categoryId
        // A blank EPG id counts as no hint, and with no hint strategies 1 and 2 accept any EPG id.
        val epgHint = current?.epgChannelId?.trim()?.ifBlank { null }
        // adultMode is false when there is no current stream, so then only non-adult names are
        // kept.
        val adultMode = current?.name?.let { AdultContentFilter.isAdultName(it) } ?: false

        // 1) EPG exato obrigatório quando houver pista
        var matches = filterStreams(allChannels, baseNorm, categoryIdFilter = catIdHint, matchAdult = adultMode, epgHintFilter = epgHint, matchStrategy = 1)

        // 2) Aceita canais sem EPG ou com o mesmo EPG
        if (!hasMultipleQualities(matches)) {
            val strategyB = filterStreams(allChannels, baseNorm, categoryIdFilter = catIdHint, matchAdult = adultMode, epgHintFilter = epgHint, matchStrategy = 2)
            if (strategyB.isNotEmpty()) matches = strategyB
        }

        // 3) Ignora o EPG
        if (!hasMultipleQualities(matches)) {
            val strategyC = filterStreams(allChannels, baseNorm, categoryIdFilter = catIdHint, matchAdult = adultMode, epgHintFilter = epgHint, matchStrategy = 3)
            if (strategyC.isNotEmpty()) matches = strategyC
        }

        // Garantir que o canal atual entre na lista de qualidades
        val finalWithCurrent = if (current != null && (matches.isEmpty() || matches.none { it.streamId == current.streamId })) {
            listOf(current) + matches
        } else matches

        if (finalWithCurrent.isEmpty()) return emptyMap()

        // Agrupar por qualidade detectada, deduplicando por streamId
        val map = LinkedHashMap<StreamQuality, ArrayList<LiveStream>>()
        for (s in finalWithCurrent) {
            val q = detectQuality(s.name)
            val bucket = map.getOrPut(q) { ArrayList() }
            if (bucket.none { it.streamId == s.streamId }) bucket += s
        }
        // Remover buckets vazios
        val compact = map.filterValues { it.isNotEmpty() }
        val countsStr = compact.entries.joinToString { (qk, lst) -> "$qk=${lst.size}" }
        val catHint = catIdHint ?: "-"
        val epgHintStr = epgHint ?: "-"
        Log.d(LOG_TAG, "buildQualityOptionsForCurrent: base=$baseNorm cat=$catHint epg=$epgHintStr matches=${finalWithCurrent.size} counts=$countsStr")
        return compact
    }

    /**
     * Each press of a badge moves through that quality's group. If that quality is already
     * playing, it advances one place and wraps around; otherwise it starts at the first entry.
     * Example with 3 options: playing index 1 with no stored index gives 2, a stored index 2 gives
     * 0, and playing another quality gives 0.
     */
    fun cycleQuality(preferred: StreamQuality) {
        if (qualityMap.isEmpty()) qualityMap = buildQualityOptions()
        val options = qualityMap[preferred]
        if (options == null) {
            Toast.makeText(this, "Qualidade não disponível", Toast.LENGTH_SHORT).show()
            return
        }
        if (options.isEmpty()) {
            Toast.makeText(this, "Qualidade não disponível", Toast.LENGTH_SHORT).show()
            return
        }
        val playing = currentChannelStream
        val playingName = playing?.name ?: currentChannelName
        val playingQ = detectQuality(playingName)
        val playingId = playing?.streamId
        var currentIdx = -1
        if (playingQ == preferred) {
            if (playingId != null) {
                currentIdx = options.indexOfFirst { it.streamId == playingId }
            }
            // O índice guardado tem prioridade sobre a posição do canal atual
            qualityIndexes[preferred]?.let { currentIdx = it }
        }
        // A currentIdx of -1, meaning the playing stream is not in the group, gives 0.
        val nextIdx = if (playingQ == preferred) (options.size + (currentIdx + 1)) % options.size else 0
        qualityIndexes[preferred] = nextIdx

        val target = options[nextIdx]
        // When the step lands on the stream already playing, as in a group of one, nothing is
        // switched and no toast shows.
        if (playing != null && target.streamId == playing.streamId) return
        // Example: the third of four options shows " (3/4)". A group of one shows no counter.
        val suffix = if (options.size > 1) " (${nextIdx + 1}/${options.size})" else ""
        Toast.makeText(this, "Trocando para: ${target.name}$suffix", Toast.LENGTH_SHORT).show()
        // Atualiza imediatamente o nome mostrado no overlay/estado
        currentChannelStream = target
        currentChannelName = target.name
        // Invalida caches do overlay e refaz EPG para refletir a nova qualidade
        qualityMap = emptyMap()
        resetEpgState()
        fetchEpg(force = true)
        switchToStream(target)
    }

    /**
     * Makes the target current and forces an EPG fetch before playback, so the overlay follows the
     * new stream even while the PIN dialog is shown. Names flagged as adult go to the PIN dialog
     * with PinCheckCallback, and others play through playStream. With a local player, playback is
     * paused first.
     */
    fun switchToStream(target: LiveStream) {

        currentChannelStream = target
        currentChannelName = target.name
        // When called from cycleQuality, this forced fetch cancels the one cycleQuality started,
        // through epgJob.
        fetchEpg(force = true)



        if (!needsRecreate) {
            if (AdultContentFilter.isAdultName(target.name)) {
                AdultContentFilter.showPinDialog(this, PinCheckCallback(this, target, 0))
                return
            }
            playStream(target)
        } else {
            player?.pause()

            if (AdultContentFilter.isAdultName(target.name)) {
                AdultContentFilter.showPinDialog(this, PinCheckCallback(this, target, 1))
                return
            }
            playStream(target)
        }
    }

    /**
     * Needs a current stream with a numeric id. The id and time are recorded before the request,
     * so a failed fetch still counts for the cache window.
     */
    fun fetchEpg(force: Boolean) {
        val stream = currentChannelStream

        if (stream == null) {
            Log.w(LOG_TAG, "EPG: currentChannelStream nulo, não dá pra buscar.")
            return
        }

        val streamIdStr = stream.streamId.toString()
        val streamId = streamIdStr.toIntOrNull()
        if (streamId == null) {
            Log.w(LOG_TAG, "EPG: streamId inválido (não é Int): $streamIdStr")
            return
        }

        val now = System.currentTimeMillis()
        val sameStream = (lastStreamId == streamIdStr)
        val withinCache = (now - lastEpgFetchTime) < EPG_CACHE_MS
        // Example: force=false for the same stream 3000 ms after the last fetch returns here.
        // force=true always passes.
        if (!force && sameStream && withinCache) return

        lastStreamId = streamIdStr
        lastEpgFetchTime = now

        val prefs = getSharedPreferences("UnitVPrefs", Context.MODE_PRIVATE)
        val user = prefs.getString("username", "") ?: ""
        val pass = prefs.getString("password", "") ?: ""

        // Without a saved login nothing is requested, though the cache key above is already
        // updated.
        if (user.isBlank() || pass.isBlank()) {
            Log.w(LOG_TAG, "EPG: user/pass vazios.")
            return
        }

        Log.d(LOG_TAG, "EPG_DEBUG: buscando EPG streamId=$streamId canal=${stream.name}")

        // The work is tied to lifecycleScope, so it is cancelled with the activity, and a newer fetch
        // cancels this one. No programs or any exception clears the EPG fields.
        epgJob?.cancel()
        epgJob = lifecycleScope.launch {
            try {
                val ok = fetchXmltvFallback(user, pass, stream)
                // A cancelled job leaves the fields alone, so it does not wipe the results of a
                // newer fetch.
                if (!ok && isActive) {
                    applyEpgListings(emptyList())
                }
            } catch (e: Exception) {
                Log.e(LOG_TAG, "EPG: exceção -> ${e.message}")
                applyEpgListings(emptyList())
            }
        }
    }

    /**
     * Takes the first four listings, in the given order, as now, next and the two after, and the
     * first one's description becomes the synopsis. A null or empty list clears every line.
     * Example: a first listing titled News gives "Agora (HH:mm): News" with its start time, and a
     * blank title gives a hidden line.
     */
    fun applyEpgListings(listings: List<EpgListing>?) {
        if (listings.isNullOrEmpty()) {
            epgNow = ""
            epgNext = ""
            epgNext2 = ""
            epgNext3 = ""
            synopsis = ""
            refreshEpgViews()
            return
        }

        // One formatter serves all four lines, in the device locale and time zone.
        val sdf = SimpleDateFormat("HH:mm", Locale.getDefault())

        val current = listings.getOrNull(0)
        val p1 = listings.getOrNull(1)
        val p2 = listings.getOrNull(2)
        val p3 = listings.getOrNull(3)

        epgNow = if (current != null) {
            val t = decodeEpgText(current.title)
            val st = formatTime(sdf, current.startTimestamp)
            if (t.isBlank()) "" else "Agora ($st): $t"
        } else ""
        synopsis = if (current != null) { decodeEpgText(current.description) } else { "" }
        epgNext = if (p1 != null) {
            val t = decodeEpgText(p1.title)
            val st = formatTime(sdf, p1.startTimestamp)
            if (t.isBlank()) "" else "A seguir ($st): $t"
        } else ""

        epgNext2 = if (p2 != null) {
            val t = decodeEpgText(p2.title)
            val st = formatTime(sdf, p2.startTimestamp)
            if (t.isBlank()) "" else "Depois ($st): $t"
        } else ""

        epgNext3 = if (p3 != null) {
            val t = decodeEpgText(p3.title)
            val st = formatTime(sdf, p3.startTimestamp)
            if (t.isBlank()) "" else "Mais tarde ($st): $t"
        } else ""
        refreshEpgViews()
    }

    /**
     * Downloads the full XMLTV feed for the login, reads the body on the IO dispatcher, parses it
     * on Default, and applies the programs on the caller's context. It returns true only when
     * programs were found and applied. A failed response, an empty body, a parse error or no
     * programs give false, and exceptions are caught here and also give false.
     */
    suspend fun fetchXmltvFallback(user: String, pass: String, stream: LiveStream): Boolean {
        return try {
            Log.w(LOG_TAG, "EPG_DEBUG: tentando XMLTV fallback...")

            // getXmltv gives a Retrofit Response, and a non-2xx code ends the attempt with false.
            val resp = RetrofitClient.apiService.getXmltv(user, pass)
            if (!resp.isSuccessful) {
                Log.w(LOG_TAG, "EPG_DEBUG: XMLTV falhou code=${resp.code()}")
                return false
            }

            // The feed is read and parsed off the main thread.
            val xml = withContext(Dispatchers.IO) { try {
                resp.body()?.string().orEmpty()
            } catch (_: Exception) { "" } }
            if (xml.isBlank()) {
                Log.w(LOG_TAG, "EPG_DEBUG: XMLTV vazio.")
                return false
            }

            // tenta pelo channel_id quando existir, senão cai no nome
            val epgId = try {
                stream.epgChannelId
            } catch (_: Throwable) { null }

            val programs = withContext(Dispatchers.Default) { try {
                EpgParser.parseEpgListings(xml, stream.name, epgId)
            } catch (e: Exception) {
                Log.e(LOG_TAG, "EPG_DEBUG: erro parse XMLTV: ${e.message}")
                emptyList()
            } }

            if (programs.isNotEmpty()) {
                Log.d(LOG_TAG, "EPG_DEBUG: XMLTV parse OK size=${programs.size}")
                applyEpgListings(programs)
                true
            } else {
                Log.w(LOG_TAG, "EPG_DEBUG: XMLTV veio mas não achou programas p/ canal.")
                false
            }
        } catch (e: Exception) {
            Log.e(LOG_TAG, "EPG_DEBUG: XMLTV erro ${e.message}")
            false
        }
    }


    /**
     * Takes the last path segment, up to its first dot, as the stream id and looks it up in
     * AppGlobals.liveStreams. Example: a URL ending in /123.m3u8 gives 123. A missing, non-numeric
     * or unknown id leaves currentChannelStream and the name unchanged.
     */
    fun resolveCurrentStreamFromUrl(url: String?) {
        val streamId = try {
            if (url.isNullOrBlank()) null else Uri.parse(url).lastPathSegment?.substringBefore('.')
        } catch (_: Exception) { null }
        if (streamId.isNullOrEmpty() || !streamId.all { ch -> ch.isDigit() }) return
        val all = AppGlobals.liveStreams ?: return
        val stream = all.firstOrNull { x -> x.streamId.toString() == streamId }
        if (stream != null) {
            currentChannelStream = stream
            currentChannelName = stream.name
            Log.d(LOG_TAG, "resolveCurrentStreamFromUrl: streamId=$streamId name=${stream.name}")
        }
    }

    private fun onQualityIconSelected(type: StreamQuality) {
        // cycleQuality may only show a toast and keep the stream, but the overlay closes either
        // way.
        cycleQuality(type)
        // esconde o overlay e volta foco ao player
        hideInfoOverlay()
        playerView.requestFocus()
    }
    // ---------- FIM FLUXO ----------

    override fun onDestroy() {
        super.onDestroy()
        // Cancela auto-hide pendente
        cancelHideOverlay()
        // Clears the keep-screen-on flag set in onCreate.
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        player = null
    }

    /**
     * A blank text hides the view. The previous text stays in the view but is not shown.
     */
    fun TextView.setTextOrHide(text: String) {
        if (text.isBlank()) {
            this.visibility = View.GONE
        } else {
            this.visibility = View.VISIBLE
            this.text = text
        }
    }

    // ---------- Helpers de normalização/qualidade/EPG ----------
    companion object {
        const val ZERO_VALUE = 0

        /**
         * Reduces a channel name to the part its quality variants share. It uppercases the name,
         * removes bracketed and parenthesized parts, turns separators into spaces, and removes
         * quality and codec tags. Example: "Cine [BR] FHD" and "cine hd 2" both become "CINE".
         */
        fun normalizeChannelName(name: String?): String {
            if (name.isNullOrBlank()) return ""
            var s = name.uppercase()
            s = s.replace("\\[.*?\\]".toRegex(), " ")
                .replace("\\(.*?\\)".toRegex(), " ")

            s = s.replace("|", " ")
                .replace("-", " ")
                .replace("_", " ")
                .replace(".", " ")
                .replace(",", " ")
                .replace("H.265", " ")
                .replace("H265", " ")
                .replace("HEVC", " ")
                .replace(" 265", " ")

            // Removes a quality tag followed by a number, such as "HD 2" or "FHD02", before the
            // bare tags are removed.
            s = s.replace("\\b(HD|FHD|SD|HEVC|H265|H\\.265)\\s*0*\\d+\\b".toRegex(), " ")

            // Spaced forms are removed before bare forms. The bare forms match anywhere in the
            // name, not only as whole words.
            s = s.replace(" FULLHD", " ")
                .replace(" FULL HD", " ")
                .replace(" FHD", " ")
                .replace(" HD", " ")
                .replace(" SD", " ")
                .replace("FULLHD", " ")
                .replace("FULL HD", " ")
                .replace("FHD", " ")
                .replace("HD", " ")
                .replace("SD", " ")
                .replace("1080P", " ")

                .replace("1080", " ")
                .replace("720P", " ")

                .replace("720", " ")
                .replace("480P", " ")

                .replace("480", " ")
                .replace("4K", " ")
                .replace("UHD", " ")

            s = s.replace("\\s+".toRegex(), " ")
            return s.trim()
        }

        /**
         * Checks tags from highest to lowest because "UHD" and "FHD" both contain "HD". Example:
         * "CINE FHD" gives FHD, "CINE UHD" gives UHD4K, "CINE HD" gives HD, and a name with no
         * tag, or null, gives SD.
         */
        fun detectQuality(name: String?): StreamQuality {
            val n = (name ?: "").uppercase()
            return when {
                n.contains("4K") || n.contains("UHD") || n.contains("2160") -> StreamQuality.UHD4K
                n.contains("HEVC") || n.contains("265") || n.contains("H.265") -> StreamQuality.HEVC
                n.contains("FHD") || n.contains("FULLHD") || n.contains("1080") -> StreamQuality.FHD
                n.contains("HD") || n.contains("720") -> StreamQuality.HD
                else -> StreamQuality.SD
            }
        }

        // matchAdult: mantém apenas canais com a mesma classificação adulta do canal atual
        fun filterStreams(
            allChannels: List<LiveStream>,
            baseName: String,
            categoryIdFilter: String?,
            matchAdult: Boolean,
            epgHintFilter: String?,
            matchStrategy: Int
        ): ArrayList<LiveStream> {
            // A stream passes when it is in the given category (if any), has the same adult flag,
            // passes the strategy's EPG rule, and has a normalized name equal to baseName or a
            // word list where one side starts with the other and the rest is only numbers or
            // alternate markers. Strategy 1 requires the EPG id to equal the hint, strategy 2 also
            // accepts streams without one, and any other value ignores it. Example: base CINE
            // matches "CINE ALT" and "CINE OPCAO 12" but not "CINE NEWS".
            return allChannels.filter { s ->
                if (!categoryIdFilter.isNullOrBlank() && s.categoryId != categoryIdFilter) return@filter false
                if (AdultContentFilter.isAdultName(s.name) != matchAdult) return@filter false
                if (matchStrategy == 1) {
                    // EPG precisa coincidir
                    if (!epgHintFilter.isNullOrBlank()) {
                        val epg = s.epgChannelId?.trim().orEmpty()
                        if (epg.isBlank() || !epg.equals(epgHintFilter, ignoreCase = true)) return@filter false
                    }
                } else if (matchStrategy == 2) {
                    // Aceita canais sem EPG ou com o mesmo EPG
                    if (!epgHintFilter.isNullOrBlank()) {
                        val epg = s.epgChannelId?.trim().orEmpty()
                        if (epg.isNotBlank() && !epg.equals(epgHintFilter, ignoreCase = true)) return@filter false
                    }
                }
                val n = normalizeChannelName(s.name)
                val b = baseName
                if (n.isBlank() || b.isBlank()) return@filter false
                when {
                    n == b -> true
                    else -> {
                        val bs = splitWords(b)
                        val ns = splitWords(n)
                        if (bs.isEmpty() || ns.isEmpty()) return@filter false
                        when {
                            // Either side may carry the extra words, so a current name with a
                            // suffix still matches the plain one.
                            ns.size >= bs.size && ns.take(bs.size) == bs -> isAlternateList(ns.drop(bs.size))
                            bs.size >= ns.size && bs.take(ns.size) == ns -> isAlternateList(bs.drop(ns.size))
                            else -> false
                        }
                    }
                }
            } as ArrayList<LiveStream>
        }

        /**
         * Two streams of the same detected quality do not count. At least two distinct qualities
         * are needed.
         */
        fun hasMultipleQualities(items: ArrayList<LiveStream>): Boolean {
            if (items.size < 2) return false
            val qualities = items.map { detectQuality(it.name) }.toSet()
            return qualities.size >= 2
        }

        fun isAlternateList(tokens: List<String>): Boolean {
            // An empty remainder counts as alternate, which covers names whose word lists are
            // equal after splitWords.
            if (tokens.isEmpty()) return true
            val allowed = setOf("OP", "OPCAO", "OPÇÃO", "ALT", "ALTERNATIVO", "BACKUP", "BKP", "EXTRA")
            return tokens.all { it.all { ch -> ch.isDigit() } || it in allowed }
        }

        /**
         * Drops tokens of one character, such as a lone digit, and the filler words TV, CANAL, AO
         * and VIVO before comparing. Example: "CANAL CINE 2" gives [CINE].
         */
        fun splitWords(input: String): ArrayList<String> {
            val parts = input.split(' ').map { it.trim() }.filter { it.isNotEmpty() }
            return parts.filter { it.length > 1 && it !in setOf("TV", "CANAL", "AO", "VIVO") } as ArrayList<String>
        }

        // ---------- EPG helpers ----------
        fun decodeEpgText(raw: String?): String {
            // Text that looks like Base64 is decoded as UTF-8 and has its HTML removed, and any
            // other text only has its HTML removed. Blank or null input gives an empty string.
            val input = raw?.trim().orEmpty()
            if (input.isBlank()) return ""

            // Requires a length that is a multiple of 4 and only Base64 characters, so most text
            // with spaces or punctuation is not tried. Example: "News" qualifies and "News 1" does
            // not.
            val looksBase64 = input.length % 4 == 0 &&
                    input.matches("^[A-Za-z0-9+/=\\r\\n]+$".toRegex())

            if (looksBase64) {
                return try {
                    val bytes = Base64.decode(input, Base64.DEFAULT)
                    // Bytes that are not UTF-8 text, or that hold control characters, mean a plain
                    // word such as "Show" only looked like Base64: it is shown as it is.
                    val decoded = Charsets.UTF_8.newDecoder().decode(java.nio.ByteBuffer.wrap(bytes)).toString().trim()
                    require(decoded.none { it.isISOControl() && it !in "\r\n\t" })
                    val stripped = stripHtml(decoded)
                    // If the decoded text was only markup, the decoded string itself is returned,
                    // and a blank one falls back to the raw input.
                    if (stripped.isNotBlank()) stripped else decoded.ifBlank { input }
                } catch (_: Exception) {
                    // A decode failure, or bytes that are no text, fall back to stripping the input
                    // as plain text.
                    stripHtml(input)
                }
            }

            return stripHtml(input)
        }

        /**
         * Removes tags and turns entities into characters, such as &amp; into &. A parse failure
         * returns the text unchanged.
         */
        fun stripHtml(text: String): String {
            return try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY).toString().trim()
                } else {
                    @Suppress("DEPRECATION")
                    Html.fromHtml(text).toString().trim()
                }
            } catch (_: Exception) {
                text
            }
        }

        /**
         * Timestamps are in seconds and are multiplied by 1000 for Date. Example: 0 formats as
         * 00:00 in a UTC time zone.
         */
        fun formatTime(sdf: SimpleDateFormat, timestampSeconds: Long): String {
            return try {
                sdf.format(Date(timestampSeconds * 1000L))
            } catch (_: Exception) {
                "--:--"
            }
        }
    }

    // ---------- FIM Helpers ----------
}
