package com.example.unitv.ui

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import app.parental.ThemeColorTask
import kotlin.concurrent.thread

/**
 * A V1 home tile painted with the panel's theme colours ("cores"): on creation it asks the colours endpoint on a
 * background thread (ThemeColorTask's CoresLayout branch), which posts a CoresStyleApplier back to the tile.
 */
class CoresLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        thread(isDaemon = true) { ThemeColorTask(this, 2)() }
    }
}
