package app.common

import android.app.Activity
import android.content.Context
import androidx.activity.OnBackPressedCallback
import app.parental.AdultContentFilter
import app.search.ContentActionHandler
import app.search.SearchFragment

/**
 * The app's own Back actions, one per screen, chosen by kind: 11 is the kids screen (SearchFragment),
 * every other kind (4 Netflix, 5 Paramount, 6 Prime Video, 7 search, 2 Disney, 3 Globoplay,
 * 8 Star) closes its activity.
 */
class ScreenBackCallback(private val owner: Any, private val kind: Int) : OnBackPressedCallback(true) {

    override fun handleOnBackPressed() {
        when (kind) {
            11 -> {
                // With "PIN ao sair" on, leaving asks for the PIN; the answer goes to
                // ContentActionHandler's Boolean branch (true finishes, false stays).
                val fragment = owner as SearchFragment
                val locked = fragment.requireContext().getSharedPreferences("kids_prefs", Context.MODE_PRIVATE)
                    .getBoolean("kids_locked", false)
                if (locked) {
                    AdultContentFilter.showPinDialog(fragment.requireContext(), ContentActionHandler(fragment, 3))
                } else {
                    fragment.requireActivity().finish()
                }
            }
            else -> (owner as Activity).finish()
        }
    }
}
