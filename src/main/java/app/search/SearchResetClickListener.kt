package app.search

import android.view.View

// Clears the search text and switches VodSearchFragment to the chosen section.
class SearchResetClickListener(
    private val fragment: VodSearchFragment,
    private val kind: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (kind) {
            // The search text is cleared first, then the tab's section is selected with findFocus
            // = true.
            0 -> { fragment.searchInput.setText(""); fragment.setSection(ContentSection.FILMES, fromTopbar = true) }
            else -> { fragment.searchInput.setText(""); fragment.setSection(ContentSection.SERIES, fromTopbar = true) }
        }
    }
}
