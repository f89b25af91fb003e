package binding

import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.example.unitv.ui.CoresLayout

/**
 * Views of the V1 home layout (R.layout.activity_home) that MainActivity uses after checking them.
 */
class LayoutV1Binding(
    val root: ConstraintLayout,
    val lancamentos: CoresLayout,
    val movie: CoresLayout,
    val serie: ConstraintLayout,
    val novaLista: ConstraintLayout,
    val meucanal3: ConstraintLayout,
    val sair: ConstraintLayout,
    val ajustes: ConstraintLayout,
    val meucanal2: CoresLayout,
    val movieLive: CoresLayout,
    val tokens: CoresLayout,
    val tokenDownload: CoresLayout,
    val live: ConstraintLayout,
    val meucanal1: CoresLayout,
    val tvVersion: TextView,
    val tvExpiry: TextView,
    val tvLoadingTitle: TextView,
    val loadingOverlay: ConstraintLayout
)
