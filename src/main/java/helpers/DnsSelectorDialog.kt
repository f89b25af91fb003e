package helpers

import android.content.SharedPreferences
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.example.unitv.activities.MainActivity

/**
 * The DNS/VPN server picker of the home menu. showSelector() lists the servers with the one saved under
 * "selected_dns" checked; a choice closes the list and hands the server address (or "none") to onSelected.
 */
class DnsSelectorDialog(
    private val activity: MainActivity,
    private val prefs: SharedPreferences,
    private val textSizeSp: Int,
    private val onSelected: (Any?) -> Unit
) {
    var dialog: AlertDialog? = null
        private set

    fun showSelector() {
        if (dialog?.isShowing == true) return
        val current = prefs.getString("selected_dns", "none") ?: "none"
        val checked = SERVERS.indexOfFirst { it.second == current }.coerceAtLeast(0)
        val adapter = object : ArrayAdapter<String>(
            activity, android.R.layout.simple_list_item_single_choice, SERVERS.map { it.first }
        ) {
            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                val view = super.getView(position, convertView, parent)
                (view as? TextView)?.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp.toFloat())
                return view
            }
        }
        dialog = AlertDialog.Builder(activity)
            .setTitle("Selecionar DNS")
            .setSingleChoiceItems(adapter, checked) { d, which ->
                d.dismiss()
                onSelected(SERVERS[which].second)
            }
            .setNegativeButton("Cancelar", null)
            .show()
    }

    companion object {
        /** Label shown and value handed on; "none" turns the DNS service off. */
        val SERVERS = listOf(
            "Nenhum (desativar)" to "none",
            "Google (8.8.8.8)" to "8.8.8.8",
            "Cloudflare (1.1.1.1)" to "1.1.1.1",
            "Quad9 (9.9.9.9)" to "9.9.9.9",
            "OpenDNS (208.67.222.222)" to "208.67.222.222",
            "AdGuard (94.140.14.14)" to "94.140.14.14"
        )
    }
}
