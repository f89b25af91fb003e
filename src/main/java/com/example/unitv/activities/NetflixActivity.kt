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
 * Hosts a VodSearchFragment preset with the "Netflix" title, keyword list and logo.
 * The Disney+, Globoplay and Star+ hubs run this screen with their own title, keywords, logo and Back kind.
 */
open class NetflixActivity(
    private val hubTitle: String = "Netflix",
    // The keywords repeat terms in different cases and accents, such as "Ação" and "acao".
    private val keywords: List<String> = listOf(
        "Netflix",
        "Ação",
        "acao",
        "netflix",
        "Guerra",
        "guerra",
        "Terror"
    ),
    private val logoRes: Int = R.drawable.logonetflix,
    private val backKind: Int = 4
) : AppCompatActivity() {

    val viewModel: MainViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.hide()
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        // The window fullscreen flag is set alongside the immersive system UI flags.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(R.layout.activity_netflix)

        // Each global is refilled from SessionStore only when it is null or empty, so data already
        // in memory is kept. A null load leaves the global unchanged.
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

        // Runs only after every global has had its chance to be restored.
        viewModel.reload()

        // The fragment is added only on first creation. After recreation the fragment manager
        // restores it, and replacing it again would discard its state.
        if (savedInstanceState == null) {
            val fragment = VodSearchFragment().apply {
                arguments = Bundle().apply {
                    putString("arg_title",    hubTitle)
                    putStringArrayList("arg_keywords", ArrayList(keywords))
                    putInt("arg_logo",        logoRes)
                }
            }
            
            supportFragmentManager.beginTransaction().apply {
                replace(R.id.fragmentContainerView, fragment)
                commit()
            }
        }

        onBackPressedDispatcher.addCallback(this, ScreenBackCallback(this, backKind))
    }
}
