package com.example.unitv.activities

import app.search.FilmesFragment

/** Full-screen host for FilmesFragment: the series screen's host with the movies fragment. */
class FilmesActivity : SeriesActivity(::FilmesFragment)
