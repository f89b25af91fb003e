package app.tasks2

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import com.example.unitv.activities.SettingsActivity
import com.example.unitv.activities.SplashActivity
import java.io.File

/**
 * Positive button of the settings' reset dialog. Kind 0 wipes the app's data (every preferences
 * file, the files, cache and databases) and starts the app again from the splash screen.
 */
class SettingsDialogListener(private val activity: SettingsActivity, private val kind: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        val prefsDir = File(activity.applicationInfo.dataDir, "shared_prefs")
        prefsDir.listFiles()?.filter { it.name.endsWith(".xml") }?.forEach {
            val name = it.name.removeSuffix(".xml")
            activity.getSharedPreferences(name, Context.MODE_PRIVATE).edit().clear().commit()
            activity.deleteSharedPreferences(name)
        }
        activity.databaseList().forEach { activity.deleteDatabase(it) }
        activity.filesDir.listFiles()?.forEach { it.deleteRecursively() }
        activity.cacheDir.listFiles()?.forEach { it.deleteRecursively() }
        activity.startActivity(
            Intent(activity, SplashActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        )
        activity.finishAffinity()
    }
}
