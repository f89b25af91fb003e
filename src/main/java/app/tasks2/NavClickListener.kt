package app.tasks2

import android.content.Intent
import android.view.View
import com.example.unitv.activities.CanaisActivity
import com.example.unitv.activities.CanaisJogosActivity
import com.example.unitv.activities.FilmesActivity
import com.example.unitv.activities.MainActivity
import com.example.unitv.activities.SeriesActivity

/**
 * Navigation actions from MainActivity. Action 5 asks to confirm exit and any action above 5 opens
 * the V1 profile dialog, as the OK key does on the same views.
 */
class NavClickListener(val mainActivity: MainActivity, val action: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (this.action) {
            0 -> {
                // Reading the lateinit property fails fast if it is not initialized yet
                this.mainActivity.sessionWarmup
                this.mainActivity.startActivity(Intent(this.mainActivity, CanaisActivity::class.java))
                return
            }
            1 -> {
                this.mainActivity.sessionWarmup
                this.mainActivity.startActivity(Intent(this.mainActivity, FilmesActivity::class.java))
                return
            }
            2 -> {
                this.mainActivity.sessionWarmup
                this.mainActivity.startActivity(Intent(this.mainActivity, SeriesActivity::class.java))
                return
            }
            3 -> {
                // Action 3 is the only screen launch here without the sessionWarmup read.
                this.mainActivity.startActivity(Intent(this.mainActivity, CanaisJogosActivity::class.java))
                return
            }
            4 -> {
                this.mainActivity.sessionWarmup
                // As in the other branches, the sessionWarmup read precedes the memory release, so
                // an uninitialized property throws before anything is released.
                this.mainActivity.releaseMemoryOnLowRam()
                this.mainActivity.startActivity(Intent(this.mainActivity, CanaisActivity::class.java))
                return
            }
            5 -> {
                this.mainActivity.showConfirmDialog()
                return
            }
            else -> {
                this.mainActivity.showProfileDialogV1()
                return
            }
        }
    }
}
