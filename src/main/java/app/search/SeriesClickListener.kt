package app.search

import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.TextView

import com.example.unitv.R
import com.example.unitv.activities.CanaisActivity
import com.example.unitv.activities.FilmesActivity
import dialog.ConfirmDialogBuilder

// Listener de cliques do menu (Canais, Filmes, Séries, Busca, Sair)
class SeriesClickListener(
    val fragment: SeriesFragment,
    val kind: Int
) : View.OnClickListener {
    override fun onClick(view: View?) {
        // kind 0 opens channels, 1 movies, 2 series, 3 search; any other value shows the exit
        // dialog.
        when (kind) {
            0 -> { val intent = Intent(fragment.J(), CanaisActivity::class.java); fragment.O(intent) }
            1 -> { val intent = Intent(fragment.J(), FilmesActivity::class.java); fragment.O(intent) }
            2 -> {
                // A new SeriesFragment is created even when the current screen already shows
                // series.
                val seriesFragment = SeriesFragment()
                // Prefers fragment_container_optimized and falls back to fragment_container; with
                // neither, only a warning is logged.
                val fragmentContainer = fragment.g()?.findViewById<View>(R.id.fragment_container_optimized)?.id ?: fragment.g()?.findViewById<View>(R.id.fragment_container)?.id
                if (fragmentContainer != null) {
                    val transaction = androidx.fragment.app.a_2(fragment.k())
                    transaction.h(fragmentContainer, seriesFragment)
                    transaction.c()
                    transaction.e(false)
                } else {
                    Log.w("SeriesFragment", "Nenhum container encontrado para abrir SeriesFragment.")
                }
            }
            3 -> {
                val searchFragment = SearchFragment2()
                val fragmentContainer = fragment.g()?.findViewById<View>(R.id.fragment_container_optimized)?.id ?: fragment.g()?.findViewById<View>(R.id.fragment_container)?.id
                if (fragmentContainer != null) {
                    val transaction = androidx.fragment.app.a_2(fragment.k())
                    transaction.h(fragmentContainer, searchFragment)
                    transaction.c()
                    transaction.e(false)
                } else {
                    Log.w("SeriesFragment", "Nenhum container encontrado para abrir SearchFragment.")
                }
            }
            else -> {
                // Inflater do fragmento, criado sob demanda
                var inflater = fragment.R
                // The inflater is created once and then reused through fragment.R.
                if (inflater == null) {
                    inflater = fragment.z(null)
                    fragment.R = inflater
                }
                // Inflated with no parent, so the root's layout params from XML are not applied.
                val dialogView = inflater.inflate(R.layout.dialog_confirm, null, false)
                val btnSair = dialogView.findViewById<TextView>(R.id.btnSair)
                val btnCancelar = dialogView.findViewById<TextView>(R.id.btnCancelar)
                val dialog = ConfirmDialogBuilder(fragment.J(), R.style.TVDialogTheme)
                    .setView(dialogView)
                    .create()
                btnSair.setOnClickListener {
                    // finishAffinity closes every activity of this task affinity, not just the
                    // current one.
                    fragment.I().finishAffinity()
                    dialog.dismiss()
                }
                btnCancelar.setOnClickListener { dialog.dismiss() }
                dialog.show()
            }
        }
    }
}
