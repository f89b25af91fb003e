/*
 * Paramount+ hub screen that follows the same steps as NetflixActivity, but with its title,
 * keyword list, logo and Back kind 5 written inline instead of taken from constructor parameters.
 * Empty catalogue globals are refilled from SessionStore, MainViewModel is reloaded, and on first
 * creation a VodSearchFragment goes into fragmentContainerView with the Paramount+ arguments.
 */
package com.example.unitv.activities

import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import app.common.ScreenBackCallback
import com.example.unitv.R
import app.parental.AppGlobals
import app.parental.SessionStore
import app.search.VodSearchFragment
import viewmodel.MainViewModel

class ParamountActivity : AppCompatActivity() {

    val viewModel: MainViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.hide()
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(R.layout.activity_netflix) // Reutilizando o mesmo layout

        // Each global is refilled only when null or empty; a null result from SessionStore keeps
        // the current value.
        if (AppGlobals.user == null) {
            SessionStore.loadUser(this)?.let { AppGlobals.user = it }
        }
        if (AppGlobals.liveCategories.isNullOrEmpty()) {
            SessionStore.loadLiveCategories(this)?.let { AppGlobals.liveCategories = it }
        }
        if (AppGlobals.liveStreams.isNullOrEmpty()) {
            SessionStore.loadLiveStreams(this)?.let { AppGlobals.liveStreams = it }
        }
        if (AppGlobals.vodCategories.isNullOrEmpty()) {
            SessionStore.loadVodCategories(this)?.let { AppGlobals.vodCategories = it }
        }
        if (AppGlobals.vodStreams.isNullOrEmpty()) {
            SessionStore.loadVodStreams(this)?.let { AppGlobals.vodStreams = it }
        }
        if (AppGlobals.seriesCategories.isNullOrEmpty()) {
            SessionStore.loadSeriesCategories(this)?.let { AppGlobals.seriesCategories = it }
        }
        if (AppGlobals.seriesList.isNullOrEmpty()) {
            SessionStore.loadSeries(this)?.let { AppGlobals.seriesList = it }
        }

        // Runs on every creation, even when the fragment below is not created again.
        viewModel.reload()

        if (savedInstanceState == null) {
            // Passed as arg_keywords; lower- and upper-case spellings are separate entries, e.g.
            // comédia and Comédia.
            val keywords = listOf(
                "Paramount+",
                "Paramount",
                "comédia",
                "Comédia",
                "aventura",
                "Aventura",
                "ficção",
                "suspense"
            )
            
            val fragment = VodSearchFragment().apply {
                arguments = Bundle().apply {
                    // Title, keywords and logo travel only in this bundle, so they come back with
                    // the fragment after recreation.
                    putString("arg_title",    "Paramount+")
                    putStringArrayList("arg_keywords", ArrayList(keywords))
                    putInt("arg_logo",        R.drawable.paramountmais) // Logo do Paramount
                }
            }
            
            supportFragmentManager.beginTransaction().apply {
                replace(R.id.fragmentContainerView, fragment)
                commit()
            }
        }

        // Back kind 5 is handed to ScreenBackCallback, and the callback is removed with this
        // activity's lifecycle.
        onBackPressedDispatcher.addCallback(this, ScreenBackCallback(this, 5))
    }
}
