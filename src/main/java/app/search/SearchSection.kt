package app.search

/** Tabs of the kids screen (SearchFragment). */
enum class SearchSection { CANAIS, FILMES, SERIES }
