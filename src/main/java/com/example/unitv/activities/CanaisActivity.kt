package com.example.unitv.activities

import android.os.Bundle
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import app.search.ChannelsFragment
import app.tasks2.CanaisDataLoader
import base.BaseActivity
import com.example.unitv.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import viewmodel.MainViewModel

/**
 * Live channels: hosts ChannelsFragment in activity_netflix's fragmentContainerView and loads the
 * session lists still missing (CanaisDataLoader), which ends in viewModel.reload().
 */
open class CanaisActivity : BaseActivity() {

    val viewModel: MainViewModel by viewModels()

    /** Lower-case word a category name must hold to be listed; null lists every live category. */
    open val categoryFilter: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.hide()
        setContentView(R.layout.activity_netflix)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.fragmentContainerView, ChannelsFragment())
                .commit()
        }
        lifecycleScope.launch(Dispatchers.IO) { CanaisDataLoader(this@CanaisActivity).load() }
    }
}
