package com.example.unitv.activities

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.search.SearchFragment
import com.example.unitv.R

/**
 * Kids screen: hosts SearchFragment, which holds the tabs, the search and the "PIN ao sair" lock
 * (its own Back action).
 */
class KidsActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_netflix)
        // After recreation the fragment manager restores the fragment.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.fragmentContainerView, SearchFragment())
                .commit()
        }
    }
}
