/*
 * Turns a value picked in SearchFragment into an action, with the constructor's mode deciding how
 * the untyped value is read: 0 opens series info, 1 builds a live HLS address from stored login
 * data and starts the player, 2 opens movie details, and any other mode reads the value as a PIN
 * result. The value is cast without a check, so a value of the wrong type for the mode throws
 * ClassCastException. Each branch calls requireContext or requireActivity, so it must run while
 * the fragment is attached.
 */
package app.search

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import app.util.ChannelNavHelper
import com.example.unitv.activities.FilmeDetalhesActivity
import com.example.unitv.activities.InfoSeriesActivity
import com.example.unitv.activities.PlayerActivity
import com.example.unitv.models.LiveStream
import com.example.unitv.models.Series
import com.example.unitv.models.VodStream

class ContentActionHandler(private val fragment: SearchFragment, private val mode: Int) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (mode) {
            0 -> {
                val serie = value as Series
                val i = Intent(fragment.requireContext(), InfoSeriesActivity::class.java)
                i.putExtra("serie", serie)
                fragment.startActivity(i)
            }
            1 -> {
                val stream = value as LiveStream
                // Missing keys read as empty strings, and any empty value stops here with a toast
                // before a URL is built.
                val prefs = fragment.requireActivity().getSharedPreferences("UnitVPrefs", Context.MODE_PRIVATE)
                val username = prefs.getString("username", "") ?: ""
                val password = prefs.getString("password", "") ?: ""
                val baseUrl = prefs.getString("baseUrl", "") ?: ""

                if (username.isEmpty() || password.isEmpty() || baseUrl.isEmpty()) {
                    Toast.makeText(fragment.requireContext(), "Erro nos dados do usuário ou URL.", Toast.LENGTH_LONG).show()
                    return
                }

                val urlObj = Uri.parse(baseUrl)
                val scheme = urlObj.scheme ?: "http"
                val host = urlObj.authority ?: ""
                val streamId = stream.streamId
                val hlsUrl = "${scheme}://${host}/live/${username}/${password}/${streamId}.m3u8"
                val altScheme = if (scheme == "http") "https" else scheme
                val fallbackHls = "${altScheme}://${host}/live/${username}/${password}/${streamId}.m3u8"

                val i = Intent(fragment.requireContext(), PlayerActivity::class.java)
                i.putExtra("extra_primary_url", hlsUrl)
                i.putExtra("extra_fallback_url", fallbackHls)
                i.putExtra("extra_channel_name", ChannelNavHelper.cleanName(stream.name))
                fragment.startActivity(i)
            }
            2 -> {
                val vod = value as VodStream
                val i = Intent(fragment.requireContext(), FilmeDetalhesActivity::class.java)
                i.putExtra("extra_vod_name", vod.name)
                i.putExtra("extra_vod_id", vod.streamId)
                i.putExtra("extra_vod_ext", vod.containerExtension)
                fragment.startActivity(i)
            }
            else -> {
                // Reached for any mode other than 0, 1 or 2; true closes the hosting activity,
                // false leaves it open and only shows a toast.
                val unlocked = value as Boolean
                if (unlocked) {
                    fragment.requireActivity().finish()
                } else {
                    Toast.makeText(fragment.requireContext(), "PIN incorreto. Modo Kids continua travado.", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }
}
