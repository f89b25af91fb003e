package app.search

/** Tabs of the streaming screen (VodSearchFragment). */
enum class ContentSection { FILMES, SERIES }
