package base

import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity

/**
 * Common base of the app's activities (also reached as app.base.BaseActivity and app.activity.BaseActivity).
 */
open class BaseActivity : AppCompatActivity() {
    /** The activity's action bar, if the theme has one. */
    val actionBarHelper: ActionBar?
        get() = supportActionBar
}
