/*
 * Moves focus on D-pad presses for a SearchFragment view. Mode 0 reacts to down, mode 1 to left,
 * and any other mode to right.
 */
package app.search

import android.view.KeyEvent
import android.view.View

class FocusKeyListener(private val fragment: SearchFragment, private val mode: Int) : View.OnKeyListener {
        override fun onKey(v: View?, code: Int, event: KeyEvent?): Boolean {
            when (mode) {
                // Only ACTION_DOWN of the matching key is consumed; everything else returns false
                // so default handling runs. A null event throws.
                0 -> if (event!!.action == KeyEvent.ACTION_DOWN && code == KeyEvent.KEYCODE_DPAD_DOWN) {
                    fragment.currentNavView().requestFocus()
                    return true
                }
                1 -> if (event!!.action == KeyEvent.ACTION_DOWN && code == KeyEvent.KEYCODE_DPAD_LEFT) {
                    fragment.currentNavView().requestFocus()
                    return true
                }
                else -> if (event!!.action == KeyEvent.ACTION_DOWN && code == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    fragment.rvContent.post(LayoutRunnable(fragment, 1))
                    return true
                }
            }
            return false
        }
    }
