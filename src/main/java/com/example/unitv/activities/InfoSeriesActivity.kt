package com.example.unitv.activities

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.parental.AdultContentFilter
import app.search.SeriesDetailFragment
import com.example.unitv.models.Series

/**
 * Detalhes de uma série recebida no extra "serie": mostra o SeriesDetailFragment em tela cheia.
 */
class InfoSeriesActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Added only on first creation; after recreation the fragment manager restores it.
        if (savedInstanceState == null) {
            val serie = intent.getSerializableExtra("serie") as Series
            supportFragmentManager.beginTransaction()
                .replace(android.R.id.content, SeriesDetailFragment.newInstance(serie, AdultContentFilter.adultKeywords))
                .commit()
        }
    }
}
