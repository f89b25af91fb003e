package app.input

import android.view.MotionEvent
import android.view.View

import com.example.unitv.activities.PlayerActivity

class PlayerTouchListener(
    val uiParams: Any,
    val mode: Int
) : View.OnTouchListener {

    override fun onTouch(view: View?, event: MotionEvent?): Boolean {

        // mode fixes what uiParams must be: 0 expects a TapController, anything else a
        // PlayerActivity, and a mismatch throws ClassCastException.
        when (mode) {

            0 -> {

                val _kUiParams = uiParams as TapController
                // Only ACTION_UP (1) is handled, and returning false leaves every event
                // unconsumed.
                if ((event!!.action == 1))
                {
                    // A release more than 300 ms after the previous one clears the quick-tap flag before the tap is handled
                    val value: Long = (System.currentTimeMillis() - _kUiParams.lastTapUpTime)
                    if (!((value >= 0) && (value <= 300))) _kUiParams.isQuickTap = false
                    _kUiParams.handleTap()
                    _kUiParams.isQuickTap = true
                    _kUiParams.lastTapUpTime = System.currentTimeMillis()
                    return false
                }

                return false

            }

            else -> {

                val _cUI = (uiParams as PlayerActivity)
                _cUI.gestureDetector?.onTouchEvent(event)

                // Returning true keeps later events of the gesture coming here for the detector.
                return true

            }


        }


    }
}
