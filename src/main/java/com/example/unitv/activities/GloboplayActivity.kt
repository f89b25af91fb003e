package com.example.unitv.activities

import com.example.unitv.R

/** The Globoplay hub: its title, keywords and logo on the Netflix screen. */
class GloboplayActivity : NetflixActivity(
    "Globoplay",
    listOf("Globoplay", "Globo", "globo", "Novelas", "novelas", "Nacional", "nacional", "Séries Brasileiras"),
    R.drawable.globoplay,
    3
)
