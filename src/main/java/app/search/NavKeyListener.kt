/*
 * Kinds 0 and 1 react to D-pad down and D-pad left. Each sends focus to the tab for the fragment's
 * current section: the movies tab for FILMES and the series tab for any other section. Other kinds
 * answer D-pad right by posting FocusRunnable kind 0 to the content list, so focus lands on the
 * first item after pending layout. Only the key-down of the watched key is consumed; key-up and
 * every other key return false and keep their default handling.
 */
package app.search

import android.view.KeyEvent
import android.view.View

// D-pad navigation between the section tabs and the content list of VodSearchFragment.
class NavKeyListener(
    private val fragment: VodSearchFragment,
    private val kind: Int
) : View.OnKeyListener {

    override fun onKey(v: View?, keyCode: Int, event: KeyEvent): Boolean {
        when (kind) {
            0 -> { if (event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                val target = when (fragment.currentSection) {
                    ContentSection.FILMES -> fragment.navMovies
                    else -> fragment.navSeries
                }
                target.requestFocus()
                return true
            }
            return false }
            1 -> { if (event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                val target = when (fragment.currentSection) {
                    ContentSection.FILMES -> fragment.navMovies
                    else -> fragment.navSeries
                }
                target.requestFocus()
                return true
            }
            return false }
            else -> { if (event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                fragment.contentList.post(FocusRunnable(fragment, 0))
                return true
            }
            return false }
        }
    }
}
