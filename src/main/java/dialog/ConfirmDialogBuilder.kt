package dialog

import android.content.Context
import androidx.appcompat.app.AlertDialog

/**
 * Builder do diálogo de confirmação (Sair / Cancelar) com o tema do chamador.
 */
class ConfirmDialogBuilder(context: Context, themeResId: Int) : AlertDialog.Builder(context, themeResId)
