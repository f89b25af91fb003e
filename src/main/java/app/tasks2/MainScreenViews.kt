/*
 * Inflates the main layout once and holds its child views for the caller, looking each one up at
 * construction in declaration order after root. Non-null properties make construction throw when
 * their id is missing. imageClose, imageThumb and titleText are nullable, so the layout may omit
 * them.
 */
package app.tasks2

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.unitv.R
import com.example.unitv.activities.MainActivity

class MainScreenViews(activity: MainActivity) {
    /**
     * The tree is inflated without a parent, and every later lookup depends on it, so this line
     * must remain first.
     */
    val root: View = activity.layoutInflater.inflate(R.layout.activity_main, null)
    val imageTop: ImageView = root.findViewById(R.id.imgTop)
    val imageBack: ImageView = root.findViewById(R.id.imgBack)
    val imageForward: ImageView = root.findViewById(R.id.imgNext)

    // Optional views: a failed lookup leaves them null
    val imageClose: ImageView? = try {
        // A nullable type means an absent id gives null without reaching the catch. The catch
        // handles only exceptions raised during the lookup.
        root.findViewById<ImageView>(R.id.imgClose)
    } catch (e: Exception) {
        null
    }
    val imageThumb: ImageView? = try {
        root.findViewById<ImageView>(R.id.imgThumb)
    } catch (e: Exception) {
        null
    }
    /**
     * From here on, each lookup is non-null again until titleText.
     */
    val viewDivider: View = root.findViewById(R.id.divider)
    val viewHeader: View = root.findViewById(R.id.upperNavBar)
    val viewFooter: View = root.findViewById(R.id.lowerNavBar)
    val viewBanner: View = root.findViewById(R.id.logoHolder)
    val viewOverlay: View = root.findViewById(R.id.viewSeparator1)
    val titleText: TextView? = try {
        root.findViewById<TextView>(R.id.tvTitle)
    } catch (e: Exception) {
        null
    }
    val viewEmpty: View = root.findViewById(R.id.focus_hack)
    /**
     * The property is called rvRecentes but reads the rvCategories id.
     */
    val rvRecentes: RecyclerView = root.findViewById(R.id.rvCategories)
    /**
     * These three ids are shared with DetailScreenViews, but they resolve against this holder's
     * own inflated tree.
     */
    val subtitleText: TextView = root.findViewById(R.id.tvPlaylistName)

    val tvVersion: TextView = root.findViewById(R.id.tvVersion)

    val footerText: TextView = root.findViewById(R.id.tvCount)

    // Menu tiles, note and expiry date of the V2 home
    val live: View = root.findViewById(R.id.live)
    val movie: View = root.findViewById(R.id.movie)
    val serie: View = root.findViewById(R.id.serie)
    val lancamentos: View = root.findViewById(R.id.lancamentos)
    val novaLista: View = root.findViewById(R.id.novaLista)
    /**
     * Unlike the details screen, search and settings here are typed as ImageView. If the layout
     * declares another type for these ids, the lookup fails.
     */
    val ivPesquisa: ImageView = root.findViewById(R.id.ivPesquisa)
    val ivAjustes: ImageView = root.findViewById(R.id.ivAjustes)
    val sair: View = root.findViewById(R.id.sair)
    val menu: View = root.findViewById(R.id.menu)
    val tokens: View = root.findViewById(R.id.tokens)
    val streamings: View = root.findViewById(R.id.streamings)
    /**
     * tvNote exists only in this holder, and this layout must define it.
     */
    val tvNote: TextView = root.findViewById(R.id.tvNote)
    val tvExpiry: TextView = root.findViewById(R.id.tvExpiry)
}
