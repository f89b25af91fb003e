/*
 * Handles the series screen's menu buttons, with the action fixed by kind when the listener is
 * built. Kinds 0 and 1 start the channel or film activity. Kinds 2 and 3 look up the activity's
 * fragment container and replace its content with a new SeriesFragment or GlobalSearchFragment,
 * kept on the back stack. Any other kind shows a confirm dialog whose exit button closes the app's
 * task. Every branch needs the fragment to be attached, since requireContext and requireActivity
 * throw otherwise.
 */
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
    /**
     * The clicked view is ignored; any kind outside 0 to 3, such as 4 or -1, reaches the exit
     * dialog.
     */
    override fun onClick(view: View?) {
        when (kind) {
            0 -> { val intent = Intent(fragment.requireContext(), CanaisActivity::class.java); fragment.startActivity(intent) }
            1 -> { val intent = Intent(fragment.requireContext(), FilmesActivity::class.java); fragment.startActivity(intent) }
            2 -> {
                // A new SeriesFragment is built even when one is already on screen, so each click
                // adds another back stack entry.
                val seriesFragment = SeriesFragment()
                // The series screen's container (activity_netflix); without it, only a warning is
                // logged.
                val fragmentContainer = fragment.activity?.findViewById<View>(R.id.fragmentContainerView)?.id
                if (fragmentContainer != null) {
                    val transaction = fragment.parentFragmentManager.beginTransaction()
                    transaction.replace(fragmentContainer, seriesFragment)
                    // Back then pops to the previous fragment instead of leaving the screen.
                    transaction.addToBackStack(null)
                    transaction.commit()
                } else {
                    Log.w("SeriesFragment", "Nenhum container encontrado para abrir SeriesFragment.")
                }
            }
            3 -> {
                val searchFragment = GlobalSearchFragment()
                // The view's id is read back only to check that the container exists in the
                // current layout.
                val fragmentContainer = fragment.activity?.findViewById<View>(R.id.fragmentContainerView)?.id
                if (fragmentContainer != null) {
                    val transaction = fragment.parentFragmentManager.beginTransaction()
                    transaction.replace(fragmentContainer, searchFragment)
                    transaction.addToBackStack(null)
                    transaction.commit()
                } else {
                    Log.w("SeriesFragment", "Nenhum container encontrado para abrir SearchFragment.")
                }
            }
            else -> {
                // Inflater do fragmento, criado sob demanda
                // The inflater is created once and then reused by the fragment.
                val inflater = fragment.layoutInflater
                // A null parent with attachToRoot false, because the dialog takes ownership of
                // this view.
                val dialogView = inflater.inflate(R.layout.dialog_confirm, null, false)
                val btnSair = dialogView.findViewById<TextView>(R.id.btnSair)
                val btnCancelar = dialogView.findViewById<TextView>(R.id.btnCancelar)
                // The dialog is created before the listeners are set, so their lambdas can capture
                // it and dismiss it.
                val dialog = ConfirmDialogBuilder(fragment.requireContext(), R.style.TVDialogTheme)
                    .setView(dialogView)
                    .create()
                btnSair.setOnClickListener {
                    // finishAffinity closes this activity and the ones below it in the task that
                    // share its affinity.
                    fragment.requireActivity().finishAffinity()
                    dialog.dismiss()
                }
                btnCancelar.setOnClickListener { dialog.dismiss() }
                dialog.show()
            }
        }
    }
}
