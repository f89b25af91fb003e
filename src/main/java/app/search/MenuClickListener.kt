/*
 * A click handler whose action is chosen by the integer kind given at construction. Kind 0 toggles
 * the selected channel's stream in the favorites, kind 1 switches the owning fragment to the
 * channels tab, and kinds 2, 3 and every other value open an activity. It reads and changes state
 * on the owner fragment: the channel adapter's selected position and list, lastLiveStream,
 * favoritesMode and tab. A favorite toggle stores the whole updated set, redraws the selected row
 * and, in favorites mode, rebuilds the channel list and restores focus.
 */
package app.search

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import app.parental.FavoritesStore
import app.parental.AppGlobals
import app.util.ChannelNavHelper
import com.example.unitv.activities.CanaisActivity
import com.example.unitv.activities.FilmesActivity
import com.example.unitv.activities.SeriesActivity

class MenuClickListener(val kind: Int, val owner: ChannelsFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            0 -> {
                // getOrNull turns a selected position that lies past the end of the current list
                // into null instead of throwing.
                val selectedPos = owner.canalAdapter.selectedPosition
                val selectedChannel = if (selectedPos != RecyclerView.NO_POSITION) {
                    owner.canalAdapter.currentList.getOrNull(selectedPos)
                } else null

                if (selectedChannel == null) {
                    Toast.makeText(
                        owner.requireContext(),
                        "Selecione um canal primeiro.",
                        Toast.LENGTH_SHORT
                    ).show()
                    // With nothing selected, focus goes back to the channel list so the user can
                    // pick one.
                    owner.binding.channelList.requestFocus()
                } else {
                    val lastStream = owner.lastLiveStream
                    // The last played stream wins when its normalized name equals the selected
                    // channel's display name, ignoring case; otherwise the channel's first stream
                    // is used.
                    val targetStream =
                        if (lastStream != null &&
                            ChannelNavHelper.normalizeChannelName(lastStream.name)
                                .equals(selectedChannel.displayName, ignoreCase = true)
                        ) {
                            lastStream
                        } else {
                            selectedChannel.streams.firstOrNull()
                        }

                    // A channel with no streams changes nothing and shows no message.
                    if (targetStream == null) {
                        return
                    }

                    val ctx = owner.requireContext()
                    // Favorites are keyed by the stream id as a string.
                    val streamIdStr = targetStream.streamId.toString()

                    if (FavoritesStore.isFavorite(ctx, streamIdStr)) {
                        // Both branches copy the current set, change it, and write the whole set
                        // as JSON under "favoriteLive"; apply() updates memory at once and writes
                        // to disk in the background.
                        val favorites = FavoritesStore.getFavorites(ctx).toMutableSet()
                        favorites.remove(streamIdStr)
                        val prefs = ctx.getSharedPreferences("AppFavorites", Context.MODE_PRIVATE)
                        val json = FavoritesStore.gson.toJson(favorites)
                        prefs.edit().putString("favoriteLive", json).apply()
                        Toast.makeText(
                            ctx,
                            "Removido dos favoritos: ${selectedChannel.displayName}",
                            Toast.LENGTH_SHORT
                        ).show()
                    } else {
                        val favorites = FavoritesStore.getFavorites(ctx).toMutableSet()
                        favorites.add(streamIdStr)
                        val prefs = ctx.getSharedPreferences("AppFavorites", Context.MODE_PRIVATE)
                        val json = FavoritesStore.gson.toJson(favorites)
                        prefs.edit().putString("favoriteLive", json).apply()
                        Toast.makeText(
                            ctx,
                            "Adicionado aos favoritos: ${selectedChannel.displayName}",
                            Toast.LENGTH_SHORT
                        ).show()
                    }

                    val adapter = owner.canalAdapter
                    val previousSelectedPos = adapter.selectedPosition
                    if (previousSelectedPos != RecyclerView.NO_POSITION) {
                        // The "fav_changed" payload makes RecyclerView call the payload-aware bind
                        // for that one row.
                        adapter.notifyItemChanged(
                            previousSelectedPos,
                            "fav_changed"
                        )
                    }

                    if (owner.favoritesMode) {
                        // The global live stream list is used unless it is empty, in which case
                        // the view model's current value is used, or an empty list.
                        val channelsToShow =
                            AppGlobals.liveStreams.ifEmpty { null }
                                ?: owner.channelViewModel().liveData.value.orEmpty()
                        owner.showChannels(channelsToShow)

                        // indexOfFirst gives -1 when the channel is no longer in the rebuilt list.
                        val position =
                            owner.canalAdapter.currentList.indexOfFirst {
                                it.displayName.equals(selectedChannel.displayName, ignoreCase = true)
                            }

                        // Posting defers the focus change to a later pass of the main thread,
                        // after showChannels has returned.
                        owner.binding.channelList.post(FocusChannelRunnable(position, owner))
                    }
                }
            }

            1 -> {
                owner.tab = TabType.CHANNELS
                owner.binding.liveButton.requestFocus()
            }

            2 -> {
                owner.startActivity(
                    Intent(owner.requireContext(), CanaisActivity::class.java)
                )
            }

            3 -> {
                owner.startActivity(
                    Intent(owner.requireContext(), FilmesActivity::class.java)
                )
            }

            else -> {
                owner.startActivity(
                    Intent(owner.requireContext(), SeriesActivity::class.java)
                )
            }
        }
    }
}
