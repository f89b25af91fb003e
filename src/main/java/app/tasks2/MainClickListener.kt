/*
 * Maps an integer action code, fixed per listener, to one reaction on MainActivity: starting a
 * screen or calling one of its dialog, DNS selector or data-loading methods. Many codes share a
 * target; for instance, 2, 3 and 15 all open settings, and 0, 8 and 16 all open the DNS selector.
 * The screen-opening codes from 21 on differ mainly in whether they read sessionWarmup first and
 * whether they call releaseMemoryOnLowRam before starting the screen. The clicked view is not
 * used.
 */
package app.tasks2

import android.content.Intent
import android.view.View
import com.example.unitv.activities.CanaisActivity
import com.example.unitv.activities.CanaisJogosActivity
import com.example.unitv.activities.ChangePlaylistActivity
import com.example.unitv.activities.FilmesActivity
import com.example.unitv.activities.KidsActivity
import com.example.unitv.activities.MainActivity
import com.example.unitv.activities.SearchActivity
import com.example.unitv.activities.SeriesActivity
import com.example.unitv.activities.SettingsActivity

class MainClickListener(val mainActivity: MainActivity, val action: Int) : View.OnClickListener {
  override fun onClick(view: View) {
    when (this.action) {
      0 -> {
        // When dnsSelector is null, the click does nothing.
        this.mainActivity.dnsSelector?.showSelector()
      }
      1 -> {
        this.mainActivity.startActivity(
          Intent(this.mainActivity, SearchActivity::class.java)
        )
      }
      2 -> {
        this.mainActivity.startActivity(
          Intent(this.mainActivity, SettingsActivity::class.java)
        )
      }
      3 -> {
        this.mainActivity.startActivity(
          Intent(this.mainActivity, SettingsActivity::class.java)
        )
      }
      4 -> {
        // Codes 4, 9 and 17 make the same loadUserData(true) call.
        this.mainActivity.loadUserData(true)
      }
      5 -> {
        // Codes 5 and 13 both show the confirm dialog.
        this.mainActivity.showConfirmDialog()
      }
      6 -> {
        this.mainActivity.startActivity(
          Intent(this.mainActivity, ChangePlaylistActivity::class.java)
        )
      }
      7 -> {
        this.mainActivity.showProfileDialogV2()
      }
      8 -> {
        this.mainActivity.dnsSelector?.showSelector()
      }
      9 -> {
        this.mainActivity.loadUserData(true)
      }
      10 -> {
        this.mainActivity.startActivity(
          Intent(this.mainActivity, ChangePlaylistActivity::class.java)
        )
      }
      11 -> {
        // This opens the same search screen as codes 1 and 19, but releases memory first.
        this.mainActivity.releaseMemoryOnLowRam()
        this.mainActivity.startActivity(
          Intent(this.mainActivity, SearchActivity::class.java)
        )
      }
      12 -> {
        // Codes 12 and 20 both show the streamings dialog.
        this.mainActivity.showStreamingsDialog()
      }
      13 -> {
        this.mainActivity.showConfirmDialog()
      }
      14 -> {
        this.mainActivity.showProfileDialogV3()
      }
      15 -> {
        this.mainActivity.startActivity(
          Intent(this.mainActivity, SettingsActivity::class.java)
        )
      }
      16 -> {
        this.mainActivity.dnsSelector?.showSelector()
      }
      17 -> {
        this.mainActivity.loadUserData(true)
      }
      18 -> {
        this.mainActivity.startActivity(
          Intent(this.mainActivity, ChangePlaylistActivity::class.java)
        )
      }
      19 -> {
        this.mainActivity.startActivity(
          Intent(this.mainActivity, SearchActivity::class.java)
        )
      }
      20 -> {
        this.mainActivity.showStreamingsDialog()
      }
      21 -> {
        // Reading the lateinit property fails fast if it is not initialized yet
        this.mainActivity.sessionWarmup
        this.mainActivity.startActivity(
          Intent(this.mainActivity, CanaisActivity::class.java)
        )
      }
      22 -> {
        this.mainActivity.sessionWarmup
        // The sessionWarmup read comes first, so an uninitialized property throws before any
        // memory is released or a screen starts.
        this.mainActivity.releaseMemoryOnLowRam()
        this.mainActivity.startActivity(
          Intent(this.mainActivity, FilmesActivity::class.java)
        )
      }
      23 -> {
        this.mainActivity.sessionWarmup
        this.mainActivity.releaseMemoryOnLowRam()
        this.mainActivity.startActivity(
          Intent(this.mainActivity, SeriesActivity::class.java)
        )
      }
      24 -> {
        // Codes 24 and 25 release memory without the sessionWarmup read that codes 22 and 23
        // perform.
        this.mainActivity.releaseMemoryOnLowRam()
        this.mainActivity.startActivity(
          Intent(this.mainActivity, KidsActivity::class.java)
        )
      }
      25 -> {
        this.mainActivity.releaseMemoryOnLowRam()
        this.mainActivity.startActivity(
          Intent(this.mainActivity, CanaisJogosActivity::class.java)
        )
      }
      26 -> {
        // Codes 26 and 27 read sessionWarmup but skip the memory release of codes 22 and 23.
        this.mainActivity.sessionWarmup
        this.mainActivity.startActivity(
          Intent(this.mainActivity, FilmesActivity::class.java)
        )
      }
      27 -> {
        this.mainActivity.sessionWarmup
        this.mainActivity.startActivity(
          Intent(this.mainActivity, SeriesActivity::class.java)
        )
      }
      28 -> {
        // This is the same screen as code 24, without the memory release.
        this.mainActivity.startActivity(
          Intent(this.mainActivity, KidsActivity::class.java)
        )
      }
      else -> {
        // Any code outside 0 to 28, negatives included, opens CanaisJogosActivity, matching code
        // 25 without the memory release.
        this.mainActivity.startActivity(
          Intent(this.mainActivity, CanaisJogosActivity::class.java)
        )
      }
    }
  }
}
