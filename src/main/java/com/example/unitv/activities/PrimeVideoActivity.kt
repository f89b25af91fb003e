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

/**
 * Same flow as the Netflix screen, with the Prime Video title, keywords and logo.
 */
class PrimeVideoActivity : AppCompatActivity() {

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
        // Depends on activity_netflix containing fragmentContainerView.
        setContentView(R.layout.activity_netflix)

        // Each global is reloaded only when null or empty, so values already in memory take
        // priority over stored ones.
        if (AppGlobals.user == null) {
            SessionStore.loadUser(this)?.let { AppGlobals.user = it }
        }
        if (AppGlobals.favorites.isNullOrEmpty()) {
            SessionStore.loadFavorites(this)?.let { AppGlobals.favorites = it }
        }
        if (AppGlobals.recentChannels.isNullOrEmpty()) {
            SessionStore.loadRecentChannels(this)?.let { AppGlobals.recentChannels = it }
        }
        if (AppGlobals.movies.isNullOrEmpty()) {
            SessionStore.loadMovies(this)?.let { AppGlobals.movies = it }
        }
        if (AppGlobals.series.isNullOrEmpty()) {
            SessionStore.loadVodStreams(this)?.let { AppGlobals.series = it }
        }
        if (AppGlobals.history.isNullOrEmpty()) {
            SessionStore.loadHistory(this)?.let { AppGlobals.history = it }
        }
        if (AppGlobals.channelGroups.isNullOrEmpty()) {
            SessionStore.loadChannelGroups(this)?.let { AppGlobals.channelGroups = it }
        }

        // Called only after the globals have been restored.
        viewModel.reload()

        // The fragment is created only on first launch. After recreation the restored instance
        // stays in place.
        if (savedInstanceState == null) {
            // Spellings vary on purpose in case and accent, for example "Ficção" and "ficcão".
            val keywords = listOf(
                "Prime Video",
                "Comedia",
                "comedia",
                "Ficção",
                "ficcão",
                "Suspense",
                "suspense",
                "guerra"
            )
            
            val fragment = VodSearchFragment().apply {
                arguments = Bundle().apply {
                    putString("arg_title",    "Prime Video")
                    putStringArrayList("arg_keywords", ArrayList(keywords))
                    putInt("arg_logo",        R.drawable.primevideo) // Logo do Prime Video
                }
            }
            
            supportFragmentManager.beginTransaction().apply {
                replace(R.id.fragmentContainerView, fragment)
                commit()
            }
        }

        onBackPressedDispatcher.addCallback(this, ScreenBackCallback(this, 6))
    }
}
