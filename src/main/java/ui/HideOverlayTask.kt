package ui

import com.example.unitv.activities.PlayerActivity

/** Posted with HIDE_DELAY_MS when the info overlay opens: hides it and gives focus back to the player. */
class HideOverlayTask(private val activity: PlayerActivity) : Runnable {
    override fun run() {
        activity.isHideScheduled = false
        activity.pendingHideTask = null
        activity.hideInfoOverlay()
        activity.playerView.requestFocus()
    }
}
