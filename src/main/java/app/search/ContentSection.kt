package app.search

/** Tabs of the streaming screen (VodSearchFragment); also called SeriesDetailViews. */
enum class ContentSection { FILMES, SERIES }
