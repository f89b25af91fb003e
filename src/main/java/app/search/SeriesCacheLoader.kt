package app.search

import android.util.Log

import app.parental.SessionStore

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Carrega do cache local as categorias e a lista de séries
suspend fun loadSeriesCache(fragment: SeriesFragment) {
    // A null result from SessionStore becomes an empty list, so the rest always gets a list.
    val seriesList = SessionStore.loadSeries(fragment.requireContext()) ?: emptyList()
    val categoryList = SessionStore.loadSeriesCategories(fragment.requireContext()) ?: emptyList()

    withContext(Dispatchers.Main) {
        // The loaded lists are applied on Main and only while the fragment is added; otherwise
        // they are dropped.
        if (fragment.isAdded) {
            fragment.allSeries = seriesList
            Log.d("SeriesFragment", "Total de séries carregadas do cache: ${fragment.allSeries.size}")
            Log.d("SeriesFragment", "Total de categorias de Séries carregadas do cache: ${categoryList.size}")
            fragment.setupCategories(categoryList)
        }
    }
}
