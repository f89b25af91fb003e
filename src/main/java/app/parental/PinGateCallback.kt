/*
 * Serves as a single callback type for many screens: kind selects the action, and owner and extra
 * carry that action's context, cast to whatever each branch expects. Most kinds receive the
 * Boolean result of a PIN prompt and act only on true; kind 0 is the wrapper used by
 * AdultContentFilter.requirePin. Kinds 1, 2, 3 and 11 instead receive a DNS choice, a
 * StreamingItem, a category and a season key. A mismatch between kind and the objects passed to
 * the constructor shows up as a ClassCastException when the callback is invoked, not when it is
 * built.
 */
package app.parental

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.VpnService
import android.util.Log
import android.widget.Toast
import com.example.unitv.activities.InfoSeriesActivity
import com.example.unitv.activities.MainActivity
import com.example.unitv.activities.PlayerActivity
import com.example.unitv.activities.SearchActivity
import com.example.unitv.models.LiveStream
import com.example.unitv.models.LogicalChannel
import com.example.unitv.models.Series
import com.example.unitv.models.VodCategory
import com.example.unitv.models.VodStream
import com.example.unitv.models.Episode
import app.ui.adapter.CategoryItem
import app.tasks2.StreamingItem
import app.search.ChannelsFragment
import app.search.FilmesFragment
import app.search.SearchFragment
import app.search.GlobalSearchFragment
import app.search.SeriesDetailFragment
import app.search.SeriesFragment
import services.DnsService
import androidx.fragment.app.FragmentActivity

class PinGateCallback(
    private val kind: Int,
    private val owner: Any?,
    private val extra: Any?
) : (Any?) -> Unit {

    override fun invoke(value: Any?) {
        when (kind) {
            0 -> {
                // The unlock-until time is stored before the result is forwarded, so a callback
                // that calls requirePin again right away is let through without a prompt.
                val unlocked = value as Boolean
                if (unlocked) {
                    val activity = owner as FragmentActivity
                    activity.getSharedPreferences(AdultContentFilter.PIN_PREFS, Context.MODE_PRIVATE)
                        .edit()
                        .putLong(AdultContentFilter.PIN_UNLOCK_UNTIL_KEY, System.currentTimeMillis() + AdultContentFilter.UNLOCK_WINDOW_MS).apply()
                }
                @Suppress("UNCHECKED_CAST")
                (extra as (Boolean) -> Unit).invoke(unlocked)
            }
            1 -> {
                val dns = value as String
                val activity = extra as MainActivity
                // Choosing "none" stops DnsService and updates UnitVPrefs only if owner's
                // preferences show a DNS was active. Owner's preferences are set to "none" in
                // either case.
                if (dns == "none") {
                    val prefs = owner as SharedPreferences
                    if (prefs.getString("selected_dns", "none") != "none") {
                        activity.stopService(Intent(activity, DnsService::class.java))
                        activity.getSharedPreferences("UnitVPrefs", Context.MODE_PRIVATE)
                            .edit().putString("selected_dns", "none").apply()
                        Toast.makeText(activity, "VPN desativada.", Toast.LENGTH_SHORT).show()
                    }
                    prefs.edit().putString("selected_dns", "none").apply()
                } else {
                    // VpnService.prepare returns an intent when the user must still grant VPN
                    // permission. In that case the DNS waits in pendingDns until request 1001
                    // returns; with no intent it is applied at once.
                    val intent = VpnService.prepare(activity)
                    if (intent != null) {
                        activity.pendingDns = dns
                        activity.startActivityForResult(intent, 1001)
                    } else {
                        activity.applyDns(dns)
                    }
                }
            }
            2 -> {
                // Only the second component, the activity class to open, is used, and the dialog
                // is dismissed after the launch.
                val (_, targetActivityClass, _) = value as StreamingItem
                val mainActivity = owner as MainActivity
                mainActivity.startActivity(Intent(mainActivity, targetActivityClass))
                (extra as Dialog).dismiss()
            }
            3 -> {
                val category = value as CategoryItem
                val playerActivity = owner as PlayerActivity
                @Suppress("UNCHECKED_CAST")
                val allChannels = extra as List<LiveStream>
                // The favorites pseudo-category is recognized by ID or by a case-insensitive name
                // match. Favorites are stored as strings, so each streamId is converted before the
                // lookup. Any other category keeps the channels whose categoryId equals its own.
                if (category.categoryId == playerActivity.FAVORITES_CATEGORY_ID || category.categoryName.equals(playerActivity.FAVORITES_CATEGORY, ignoreCase = true)) {
                    val favorites = FavoritesStore.getFavoriteIds(playerActivity)
                    playerActivity.canalAdapter.setItems(allChannels.filter { favorites.contains(it.streamId.toString()) })
                } else {
                    playerActivity.canalAdapter.setItems(allChannels.filter { it.categoryId == category.categoryId })
                }
            }
            4 -> {
                val unlocked = value as Boolean
                if (unlocked) {
                    (owner as SearchActivity).openVodPlayer(extra as VodStream)
                }
            }
            // On success this runs the lambda held in owner. On failure the toast takes its
            // context from the ChannelsFragment held in extra.
            5 -> {
                if (value as Boolean) {
                    @Suppress("UNCHECKED_CAST")
                    (owner as () -> Unit).invoke()
                } else {
                    Toast.makeText((extra as ChannelsFragment).requireContext(), "PIN incorreto. Acesso negado.", Toast.LENGTH_SHORT).show()
                }
            }
            6 -> {
                if (value as Boolean) {
                    (owner as ChannelsFragment).openLogicalChannel(extra as LogicalChannel)
                } else {
                    Toast.makeText((owner as ChannelsFragment).requireContext(), "PIN incorreto. Acesso negado.", Toast.LENGTH_SHORT).show()
                }
            }
            // A denial here is only logged, whereas kinds 4, 8, 10, 12 and the fallback ignore it
            // without any message.
            7 -> {
                if (value as Boolean) {
                    (owner as FilmesFragment).openDetail(extra as VodStream)
                } else {
                    Log.d("FilmesFragment", "Acesso negado por PIN.")
                }
            }
            8 -> {
                if (value as Boolean) {
                    (owner as FilmesFragment).filterStreams(extra as VodCategory)
                }
            }
            // Clearing kids_locked in kids_prefs comes first, so that updateSafeButton reads the
            // unlocked state.
            9 -> {
                if (value as Boolean) {
                    (owner as Context).getSharedPreferences("kids_prefs", Context.MODE_PRIVATE)
                        .edit().putBoolean("kids_locked", false).apply()
                    (extra as SearchFragment).updateSafeButton()
                    Toast.makeText(owner as Context, "Modo Kids destravado.", Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(owner as Context, "PIN incorreto.", Toast.LENGTH_SHORT).show()
                }
            }
            10 -> {
                if (value as Boolean) {
                    (owner as GlobalSearchFragment).openMovie(extra as VodStream)
                }
            }
            // Here value is a season key rather than a PIN result, and a season missing from the
            // map passes null to showEpisodes.
            11 -> {
                val season = value as String
                val episodesMap = extra as Map<*, *>
                @Suppress("UNCHECKED_CAST")
                val episodes = episodesMap[season] as List<Episode>?
                (owner as SeriesDetailFragment).showEpisodes(episodes)
            }
            12 -> {
                if (value as Boolean) {
                    val seriesFragment = owner as SeriesFragment
                    val intent = Intent(seriesFragment.requireContext(), InfoSeriesActivity::class.java)
                    intent.putExtra("serie", extra as Series)
                    seriesFragment.startActivity(intent)
                }
            }
            else -> {
                // Reached by every kind not listed above, 13 for example. It treats the value as a
                // PIN result and, on true, filters a SeriesFragment by category.
                val unlocked = value as Boolean
                if (unlocked) {
                    (owner as SeriesFragment).filterByCategory(extra as CategoryItem)
                }
            }
        }
    }
}
