/*
 * Turns a D-pad center or Enter press on a MainActivity menu item into the action selected by
 * kind. Only key-down events of those two keys are handled; every other event returns false, so
 * normal focus navigation still works. Several kinds share an action: 3, 7 and 10 open
 * SettingsActivity, while 4, 8 and any value outside 0–11 show the confirm dialog.
 */
package app.tasks2

import android.content.Intent
import android.view.KeyEvent
import android.view.View
import com.example.unitv.activities.ChangePlaylistActivity
import com.example.unitv.activities.MainActivity
import com.example.unitv.activities.SearchActivity
import com.example.unitv.activities.SettingsActivity

/**
 * View.OnKeyListener dos itens de menu da MainActivity.
 * O parâmetro `kind` indica qual item do menu foi acionado.
 */
class MainMenuKeyListener(
    private val activity: MainActivity,
    private val kind: Int
) : View.OnKeyListener {

    override fun onKey(v: View, keyCode: Int, event: KeyEvent): Boolean {
        if (event.action != KeyEvent.ACTION_DOWN) return false
        if (keyCode != KeyEvent.KEYCODE_DPAD_CENTER && keyCode != KeyEvent.KEYCODE_ENTER) return false

        when (kind) {
            0  -> activity.showProfileDialogV1()
            // If dnsSelector is null the press does nothing, yet it is still consumed by the
            // return true below.
            1  -> activity.dnsSelector?.showSelector()
            2  -> activity.startActivity(Intent(activity, SearchActivity::class.java))
            3  -> activity.startActivity(Intent(activity, SettingsActivity::class.java))
            4  -> activity.showConfirmDialog()
            5  -> activity.startActivity(Intent(activity, ChangePlaylistActivity::class.java))
            6  -> activity.showProfileDialogV2()
            7  -> activity.startActivity(Intent(activity, SettingsActivity::class.java))
            8  -> activity.showConfirmDialog()
            9  -> activity.showProfileDialogV3()
            10 -> activity.startActivity(Intent(activity, SettingsActivity::class.java))
            11 -> activity.showStreamingsDialog()
            else -> activity.showConfirmDialog()
        }
        return true
    }
}
