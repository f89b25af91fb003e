/*
 * Before the fragment is shown, each app-wide catalogue list that is null or empty is refilled
 * from SessionStore and MainViewModel is reloaded; the constructor values reach the fragment only
 * through its argument bundle and the Back callback. Because every constructor parameter has a
 * default, Kotlin also emits the no-argument constructor that Android uses to create the activity.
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

/**
 * Hosts a VodSearchFragment preset with the "Netflix" title, keyword list and logo.
 * The Disney+, Globoplay and Star+ hubs run this screen with their own title, keywords, logo and Back kind.
 */
open class NetflixActivity(
    private val hubTitle: String = "Netflix",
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
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(R.layout.activity_netflix)

        // Each list is loaded only when its global is null or empty, and a loader returning null
        // leaves the global as it is, so data already in memory is not replaced from the saved
        // session.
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

        // Called on every onCreate, recreation included, after the restore steps above.
        viewModel.reload()

        // Skipped on recreation because the fragment manager restores the earlier fragment
        // together with its arguments.
        if (savedInstanceState == null) {
            val fragment = VodSearchFragment().apply {
                arguments = Bundle().apply {
                    putString("arg_title",    hubTitle)
                    // putStringArrayList needs an ArrayList, so the list is copied; entries that
                    // differ only in case or accents stay separate items.
                    putStringArrayList("arg_keywords", ArrayList(keywords))
                    putInt("arg_logo",        logoRes)
                }
            }
            
            supportFragmentManager.beginTransaction().apply {
                replace(R.id.fragmentContainerView, fragment)
                commit()
            }
        }

        // Registered with this activity as lifecycle owner, so the callback goes away when the
        // activity is destroyed; backKind is passed through unchanged, 4 by default.
        onBackPressedDispatcher.addCallback(this, ScreenBackCallback(this, backKind))
    }
}
