package com.example.unitv.activities

import com.example.unitv.R

/** The Disney+ hub: its title, keywords and logo on the shared hub screen. */
class DisneyActivity : HubActivity(
    "Disney+",
    listOf("Disney+", "Disney", "disney", "Pixar", "Marvel", "Animação", "animacao", "Infantil"),
    R.drawable.disney,
    2
)
