/*
 * Inflates the details layout once and exposes its child views as properties, each looked up at
 * construction. Kotlin runs the property initializers and the init block top to bottom, so root is
 * inflated before any lookup and every lookup searches only that detached tree. Most properties
 * have non-null types. viewBanner and rvBottom are nullable, and callers must check them before
 * use.
 */
package app.tasks2

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.unitv.R
import com.example.unitv.activities.MainActivity

/**
 * The activity is used only for its layoutInflater and no reference to it is kept, so the holder
 * keeps only the inflated tree.
 */
class DetailScreenViews(activity: MainActivity) {
    /**
     * It is inflated with no parent, so nothing here attaches it to the window. It must stay the
     * first property, because every lookup below reads it and would fail if it came later.
     */
    val root: View = activity.layoutInflater.inflate(R.layout.activity_details, null)
    /**
     * Non-null lookups: a missing id makes construction throw. Only viewBanner and rvBottom may
     * end up null.
     */
    val imageLogo: ImageView = root.findViewById(R.id.imgPlaylistLogo)

    // Optional view: a failed lookup leaves it null
    val viewBanner: View? = try {
        // Because the type is nullable, an id absent from this layout also yields null rather than
        // throwing. The catch only covers exceptions raised by the lookup itself.
        root.findViewById<View>(R.id.bottomNavBar)
    } catch (e: Exception) {
        null
    }
    val txtEpgNow: View = root.findViewById(R.id.txtEpgNow)
    val txtChannelName: View = root.findViewById(R.id.txtChannelName)
    val viewSeparator: View = root.findViewById(R.id.viewSeparator)
    val txtEpgNext: View = root.findViewById(R.id.txtEpgNext)
    val pbEGP: View = root.findViewById(R.id.pbEGP)
    val detailsDivider: View = root.findViewById(R.id.detailsDivider)
    val pesquisa: View = root.findViewById(R.id.imgSearch)
    val txtFooter: View = root.findViewById(R.id.txtFooter)
    val bottomFocusHack: View = root.findViewById(R.id.bottomFocusHack)
    val settingsLl: View = root.findViewById(R.id.settingsLl)
    val header: View = root.findViewById(R.id.header)
    val ajustes: View = root.findViewById(R.id.imgSettings)
    /**
     * The property names do not match the ids they read: ivBackdrop reads imgProfile, and the four
     * text views below read txtPlaylist, txtSortType, txtSortOrder, txtUsername and txtServerUrl.
     * Go by the id when changing the layout.
     */
    val ivBackdrop: ImageView = root.findViewById(R.id.imgProfile)
    val tvTitle: TextView = root.findViewById(R.id.txtPlaylist)
    val tvSynopsis: TextView = root.findViewById(R.id.txtSortType)
    val tvMeta: TextView = root.findViewById(R.id.txtSortOrder)
    val tvCast: TextView = root.findViewById(R.id.txtUsername)
    val tvGenre: TextView = root.findViewById(R.id.txtServerUrl)

    init {
        root.findViewById<TextView>(R.id.txtStatus)
    }

    val rvTop: RecyclerView = root.findViewById(R.id.rvMovies)
    /**
     * Like viewBanner, this nullable lookup lets the details layout omit rvSeries. Only rvTop is
     * guaranteed.
     */
    val rvBottom: RecyclerView? = try {
        root.findViewById<RecyclerView>(R.id.rvSeries)
    } catch (e: Exception) {
        null
    }
    /**
     * MainScreenViews reads the same three ids from a different layout. Each holder inflates its
     * own tree, so the two sets of properties never refer to the same view objects.
     */
    val subtitleText: TextView = root.findViewById(R.id.tvPlaylistName)

    val tvVersion: TextView = root.findViewById(R.id.tvVersion)

    val footerText: TextView = root.findViewById(R.id.tvCount)

    // Menu tiles and the expiry date of the V3 home
    val home: View = root.findViewById(R.id.home)
    /**
     * Every tile below is non-null, so each of these ids must exist in activity_details.
     */
    val movie: View = root.findViewById(R.id.movie)
    val serie: View = root.findViewById(R.id.serie)
    val live: View = root.findViewById(R.id.live)
    val lancamentos: View = root.findViewById(R.id.lancamentos)
    val extras: View = root.findViewById(R.id.extras)
    val menu: View = root.findViewById(R.id.menu)
    val tokens: View = root.findViewById(R.id.tokens)
    val tokenDownload: View = root.findViewById(R.id.tokenDownload)
    val novaLista: View = root.findViewById(R.id.novaLista)
    val streamings: View = root.findViewById(R.id.streamings)
    val ivPerfil: ImageView = root.findViewById(R.id.ivPerfil)
    val tvExpiry: TextView = root.findViewById(R.id.tvExpiry)
}
