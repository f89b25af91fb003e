package com.example.unitv.activities

import com.example.unitv.R

/** The Star+ hub: its title, keywords and logo on the Netflix screen. */
class StarActivity : NetflixActivity(
    "Star+",
    listOf("Star+", "Star", "star", "FX", "Hulu", "Drama", "drama", "Crime"),
    R.drawable.starplus,
    8
)
