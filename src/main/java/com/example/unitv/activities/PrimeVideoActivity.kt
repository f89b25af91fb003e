/*
 * Prime Video hub with the same flow as ParamountActivity: hide the system bars, reuse
 * activity_netflix, restore empty catalogue globals from SessionStore, reload MainViewModel, then
 * on first creation show a VodSearchFragment with the Prime Video title, keywords and logo. Back
 * presses go to ScreenBackCallback with kind 6.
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

class PrimeVideoActivity : AppCompatActivity() {

    /**
     * Obtained through viewModels(), so the same instance is kept across configuration changes of
     * this activity.
     */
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

        // A restore step runs only for a null or empty global, and its result is stored only when
        // it is not null.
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

        viewModel.reload()

        // Only on first creation; after a rotation the fragment manager brings back the existing
        // fragment, and a replace here would discard its state.
        if (savedInstanceState == null) {
            // Sent as arg_keywords; spellings are separate entries, e.g. Suspense and suspense,
            // Ficção and ficcão.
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
                    // Copied because Bundle.putStringArrayList accepts only an ArrayList.
                    putStringArrayList("arg_keywords", ArrayList(keywords))
                    putInt("arg_logo",        R.drawable.primevideo) // Logo do Prime Video
                }
            }
            
            supportFragmentManager.beginTransaction().apply {
                replace(R.id.fragmentContainerView, fragment)
                // commit is asynchronous, so the fragment is attached after onCreate returns
                // rather than at once.
                commit()
            }
        }

        onBackPressedDispatcher.addCallback(this, ScreenBackCallback(this, 6))
    }
}
