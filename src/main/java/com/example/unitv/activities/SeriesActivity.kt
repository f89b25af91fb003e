package com.example.unitv.activities

import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.example.unitv.R
import app.search.SeriesFragment

/**
 * Full-screen host for SeriesFragment, reusing activity_netflix and its fragmentContainerView.
 * FilmesActivity hosts FilmesFragment the same way.
 */
open class SeriesActivity(private val newFragment: () -> Fragment = ::SeriesFragment) : AppCompatActivity() {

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

        // Added only on first creation. After recreation the fragment manager restores the
        // existing fragment.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().apply {
                replace(R.id.fragmentContainerView, newFragment())
                commit()
            }
        }
    }
}
