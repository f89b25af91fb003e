package com.example.unitv.activities

import com.example.unitv.R

/** The Disney+ hub: its title, keywords and logo on the Netflix screen. */
class DisneyActivity : NetflixActivity(
    "Disney+",
    listOf("Disney+", "Disney", "disney", "Pixar", "Marvel", "Animação", "animacao", "Infantil"),
    R.drawable.disney,
    2
)
