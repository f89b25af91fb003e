package ui

import android.view.GestureDetector
import android.view.MotionEvent
import com.example.unitv.activities.PlayerActivity

/** Touch on the player: a single tap opens the quality/EPG overlay, or closes it when it is open. */
class PlayerGestureListener(private val activity: PlayerActivity) : GestureDetector.SimpleOnGestureListener() {
    override fun onDown(e: MotionEvent): Boolean = true

    override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
        if (activity.isInfoOverlayVisible()) activity.hideInfoOverlay() else activity.showQualitySelectorOverlay()
        return true
    }
}
