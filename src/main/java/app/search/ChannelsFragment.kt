package app.search

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.parental.AdultContentFilter
import app.parental.AppGlobals
import app.parental.FavoritesStore
import app.parental.PinGateCallback
import app.tasks.CategoryAdapter
import app.ui.adapter.CategoryItem
import app.ui.adapter.MediaListAdapter
import app.util.ChannelNavHelper
import com.example.unitv.R
import com.example.unitv.activities.CanaisActivity
import com.example.unitv.activities.PlayerActivity
import com.example.unitv.models.LiveStream
import com.example.unitv.models.LogicalChannel
import viewmodel.MainViewModel

/**
 * Live channel screen of CanaisActivity (and CanaisJogosActivity, which keeps only the categories whose
 * name holds its categoryFilter): categories on the left ("Favoritos", "Todos os Canais", then the
 * session's live categories), channels on the right, one row per channel name with its quality variants.
 * An adult category or channel asks for the PIN first; a channel opens PlayerActivity.
 */
class ChannelsFragment : Fragment() {

    /** The views of fragment_channels. */
    class Binding(val root: View) {
        val title: TextView = root.findViewById(R.id.channelsTitle)
        val liveButton: View = root.findViewById(R.id.liveButton)
        val moviesButton: View = root.findViewById(R.id.moviesButton)
        val seriesButton: View = root.findViewById(R.id.seriesButton)
        val favoriteButton: View = root.findViewById(R.id.favoriteButton)
        val categoryList: RecyclerView = root.findViewById(R.id.categoryList)
        val channelList: RecyclerView = root.findViewById(R.id.channelList)
    }

    lateinit var binding: Binding
    lateinit var canalAdapter: MediaListAdapter
    lateinit var categoryAdapter: CategoryAdapter

    /** The stream last opened from this screen. */
    var lastLiveStream: LiveStream? = null
    /** True while the "Favoritos" category is shown. */
    var favoritesMode = false
    var tab = TabType.CHANNELS
    /** The category shown; null = all of this screen's categories. */
    var selectedCategory: CategoryItem? = null

    fun channelViewModel(): MainViewModel = (requireActivity() as CanaisActivity).viewModel

    private fun categoryFilter(): String? = (activity as? CanaisActivity)?.categoryFilter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_channels, container, false)
        binding = Binding(view)
        binding.title.text = if (categoryFilter() == null) "Canais" else "Jogos"

        canalAdapter = MediaListAdapter { channel -> onChannelClicked(channel) }
        binding.channelList.layoutManager = LinearLayoutManager(requireContext())
        binding.channelList.adapter = canalAdapter

        categoryAdapter = CategoryAdapter(buildCategories()) { item -> onCategoryClicked(item) }
        categoryAdapter.selectedPosition = 1 // "Todos os Canais"
        binding.categoryList.layoutManager = LinearLayoutManager(requireContext())
        binding.categoryList.adapter = categoryAdapter

        // In the sports screen "Canais" opens the full channel screen; here it only goes back to the tab.
        binding.liveButton.setOnClickListener(MenuClickListener(if (categoryFilter() == null) 1 else 2, this))
        binding.moviesButton.setOnClickListener(MenuClickListener(3, this))
        binding.seriesButton.setOnClickListener(MenuClickListener(4, this))
        binding.favoriteButton.setOnClickListener(MenuClickListener(0, this))
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // CanaisDataLoader fills the session lists and calls reload(), which publishes the channels here.
        channelViewModel().liveData.observe(viewLifecycleOwner) { channels ->
            categoryAdapter.setItems(buildCategories())
            showChannels(channels.orEmpty())
        }
        showChannels(AppGlobals.liveStreams)
        binding.categoryList.requestFocus()
    }

    /** Categories of this screen: the two fixed rows, then the live categories (only "jogos" ones in CanaisJogosActivity). */
    private fun buildCategories(): List<CategoryItem> {
        val filter = categoryFilter()
        val live = AppGlobals.liveCategories
            .filter { filter == null || normalized(it.categoryName).contains(filter) }
            .map { CategoryItem(it.categoryId, it.categoryName) }
        return listOf(CategoryItem(FAVORITES_ID, "Favoritos"), CategoryItem(ALL_ID, "Todos os Canais")) + live
    }

    private fun normalized(name: String?): String = ChannelNavHelper.normalize(name).toString().lowercase()

    private fun onCategoryClicked(item: Any?) {
        val category = item as? CategoryItem ?: return
        if (AdultContentFilter.isAdultName(category.categoryName.orEmpty())) {
            AdultContentFilter.showPinDialog(requireContext(), PinGateCallback(5, { selectCategory(category) }, this))
        } else {
            selectCategory(category)
        }
    }

    private fun selectCategory(category: CategoryItem) {
        favoritesMode = category.categoryId == FAVORITES_ID
        selectedCategory = if (favoritesMode || category.categoryId == ALL_ID) null else category
        showChannels(AppGlobals.liveStreams.ifEmpty { null } ?: channelViewModel().liveData.value.orEmpty())
        binding.channelList.scrollToPosition(0)
    }

    /**
     * Shows the channels of [all] (live streams) that the current category keeps: the favourites in
     * favourites mode, else the selected category, else every category of this screen.
     */
    fun showChannels(all: List<*>) {
        val streams = all.filterIsInstance<LiveStream>()
        val category = selectedCategory
        val visible = when {
            favoritesMode -> FavoritesStore.getFavoriteIds(requireContext()).let { favs -> streams.filter { it.streamId.toString() in favs } }
            category != null -> streams.filter { it.categoryId == category.categoryId }
            categoryFilter() != null -> {
                val ids = buildCategories().map { it.categoryId }.toSet()
                streams.filter { it.categoryId in ids }
            }
            else -> streams
        }
        // One row per base name ("SPORTS HD" and "SPORTS FHD" are one channel), in list order.
        val groups = LinkedHashMap<String, MutableList<LiveStream>>()
        for (s in visible) {
            val key = ChannelNavHelper.normalizeChannelName(s.name).ifBlank { s.name.trim() }
            groups.getOrPut(key) { mutableListOf() }.add(s)
        }
        canalAdapter.setItems(groups.map { (name, list) -> LogicalChannel(name, list) })
    }

    private fun onChannelClicked(channel: LogicalChannel) {
        if (AdultContentFilter.isAdultName(channel.displayName)) {
            AdultContentFilter.showPinDialog(requireContext(), PinGateCallback(6, this, channel))
        } else {
            openLogicalChannel(channel)
        }
    }

    /** Plays the channel's last-opened variant (else its first) in PlayerActivity, with the .ts URL as fallback. */
    fun openLogicalChannel(channel: LogicalChannel) {
        val stream = channel.streams.firstOrNull { it.streamId == lastLiveStream?.streamId }
            ?: channel.streams.firstOrNull() ?: return
        val prefs = requireContext().getSharedPreferences("UnitVPrefs", Context.MODE_PRIVATE)
        val username = prefs.getString("username", "") ?: ""
        val password = prefs.getString("password", "") ?: ""
        val baseUrl = prefs.getString("baseUrl", "") ?: ""
        if (username.isEmpty() || password.isEmpty() || baseUrl.isEmpty()) {
            Toast.makeText(requireContext(), "Erro nos dados do usuário ou URL.", Toast.LENGTH_LONG).show()
            return
        }
        val uri = Uri.parse(baseUrl)
        val root = "${uri.scheme ?: "http"}://${uri.authority ?: ""}/live/$username/$password/${stream.streamId}"
        lastLiveStream = stream
        val intent = Intent(requireContext(), PlayerActivity::class.java)
        intent.putExtra("extra_primary_url", "$root.m3u8")
        intent.putExtra("extra_fallback_url", "$root.ts")
        intent.putExtra("extra_channel_name", ChannelNavHelper.cleanName(stream.name))
        startActivity(intent)
    }

    companion object {
        const val FAVORITES_ID = "-1"
        const val ALL_ID = "all"
    }
}
