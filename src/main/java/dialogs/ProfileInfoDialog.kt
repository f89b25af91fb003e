/*
 * Fills the profile dialog's text views once, in onCreateView. Values come from AppGlobals.user
 * and the "UnitVPrefs" preferences, and each falls back to a saved value or "-" when missing. The
 * close button dismisses the dialog and takes initial focus so a remote can reach it at once.
 */
package dialogs

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import app.parental.AppGlobals
import com.bumptech.glide.c_2
import com.example.unitv.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The profile dialog of the home menu: the session's user, status and expiry date, the server and the device MAC.
 */
class ProfileInfoDialog : DialogFragment() {

    /** Shows the dialog under the tag MainActivity checks before opening another. */
    fun show(fm: FragmentManager) = show(fm, TAG)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // A transparent window background lets the layout's own background and shape show.
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
        val view = inflater.inflate(R.layout.dialog_profile_info, container, false)
        val ctx = requireContext()
        val user = AppGlobals.user
        val prefs = ctx.getSharedPreferences("UnitVPrefs", Context.MODE_PRIVATE)
        // A null user, a null exp_date or 0 all lead to "-".
        val exp = user?.exp_date ?: 0L
        val expiry = if (exp > 0L) {
            // Values below 10,000,000,000 are taken as seconds; for example, 1700000000 becomes
            // 1700000000000 ms. Larger values are used as milliseconds. Formatting uses the device
            // time zone.
            val ms = if (exp < 10_000_000_000L) exp * 1000L else exp
            SimpleDateFormat("dd/MM/yyyy", Locale("pt", "BR")).format(Date(ms))
        } else "-"
        // The session user's name wins, then the saved username, then "-".
        view.findViewById<TextView>(R.id.tv_profile_user).text = "Usuário: ${user?.username ?: prefs.getString("username", "-")}"
        view.findViewById<TextView>(R.id.tv_profile_status).text = "Status: ${user?.status ?: "-"}"
        view.findViewById<TextView>(R.id.tv_profile_expiry).text = "Vencimento: $expiry"
        view.findViewById<TextView>(R.id.tv_profile_server).text = "Servidor: ${prefs.getString("baseUrl", "-")}"
        view.findViewById<TextView>(R.id.tv_profile_mac).text = "MAC: ${c_2.r(ctx)}"
        view.findViewById<View>(R.id.btn_profile_close).apply {
            setOnClickListener { dismiss() }
            requestFocus()
        }
        return view
    }

    companion object {
        /**
         * show(fm) uses this tag, so other code can look the dialog up in the FragmentManager.
         */
        const val TAG = "ProfileInfoDialog"
    }
}
