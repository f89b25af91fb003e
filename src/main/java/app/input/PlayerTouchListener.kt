package app.input

import android.view.MotionEvent
import android.view.View

import com.example.unitv.activities.PlayerActivity

class PlayerTouchListener(
    val owner: Any,
    val mode: Int
) : View.OnTouchListener {

    override fun onTouch(view: View?, event: MotionEvent?): Boolean {

        // mode fixes what owner must be: 0 expects a TapController, anything else a
        // PlayerActivity, and a mismatch throws ClassCastException.
        when (mode) {

            0 -> {

                val tapController = owner as TapController
                // Only ACTION_UP is handled, and returning false leaves every event
                // unconsumed.
                if (event!!.action == MotionEvent.ACTION_UP) {
                    // A release more than 300 ms after the previous one clears the quick-tap flag before the tap is handled
                    val sinceLastTap: Long = System.currentTimeMillis() - tapController.lastTapUpTime
                    if (!(sinceLastTap >= 0 && sinceLastTap <= 300)) tapController.isQuickTap = false
                    tapController.handleTap()
                    tapController.isQuickTap = true
                    tapController.lastTapUpTime = System.currentTimeMillis()
                    return false
                }

                return false

            }

            else -> {

                val activity = owner as PlayerActivity
                activity.gestureDetector?.onTouchEvent(event)

                // Returning true keeps later events of the gesture coming here for the detector.
                return true

            }


        }


    }
}
