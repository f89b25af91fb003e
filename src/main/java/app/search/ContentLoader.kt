/*
 * Loads catalog lists on the calling thread, filters them for one screen and posts the result to a
 * Handler as a Runnable. invoke picks a branch by mode. Mode 0 builds kids channels, movies and
 * series, the pre-filter totals and a category summary, and hands them to ContentUiUpdater. Mode 1
 * keeps the movies and series whose category the VodSearchFragment accepts and hands them, with
 * the full catalogs, to SectionRunnable. Each list is read from AppGlobals first and from
 * SessionStore only when the in-memory list is empty, and any Throwable is logged before the post
 * still happens.
 */
package app.search

import android.content.Context
import android.os.Handler
import android.util.Log
import androidx.fragment.app.Fragment
import app.parental.AppGlobals
import app.parental.SessionStore
import app.ui.SectionRunnable
import app.util.ChannelNavHelper
import com.example.unitv.models.LiveCategory
import com.example.unitv.models.LiveStream
import com.example.unitv.models.Series
import com.example.unitv.models.SeriesCategory
import com.example.unitv.models.VodCategory
import com.example.unitv.models.VodStream
import java.util.Locale

/**
 * Mode 0 loads kids content for a SearchFragment and mode 1 loads one section for a
 * VodSearchFragment. Both build their results here and then post them to the handler.
 */
class ContentLoader private constructor(private val mode: Int, private val handler: Handler, private val context: Context, private val fragment: Fragment) : Function0<Unit> {

        /**
         * Selects mode 0, so invoke casts the fragment to SearchFragment and takes the kids
         * branch.
         */
        constructor(handler: Handler, context: Context, host: SearchFragment) : this(0, handler, context, host)

        /**
         * Selects mode 1; invoke treats every mode other than 0 as the VodSearchFragment branch.
         */
        constructor(host: VodSearchFragment, handler: Handler, context: Context) : this(1, handler, context, host)

        /**
         * All loading and filtering run synchronously on whatever thread invokes this; only the
         * final post goes through handler, so the fragment is touched on the handler's thread.
         */
        override fun invoke() {
            when (mode) {
                0 -> {
                    val host = fragment as SearchFragment
                    // These defaults are what gets posted if loading throws. A failure partway
                    // keeps earlier results: for example, deduplicated channels can be posted with
                    // empty movies and all totals at zero, because the totals are assigned only
                    // after all three filters finish.
                    var channels: List<LiveStream> = emptyList()
                    var movies: List<VodStream> = emptyList()
                    var series: List<Series> = emptyList()
                    var totalChannels = 0
                    var totalMovies = 0
                    var totalSeries = 0
                    var categorySummary = ""
                    try {
                        var storedChannels: List<LiveStream> = AppGlobals.liveStreams
                        // An empty in-memory list counts as not loaded. A null from SessionStore
                        // becomes an empty list, so a missing catalog gives empty results instead
                        // of an exception.
                        if (storedChannels.isEmpty()) {
                            storedChannels = SessionStore.loadLiveStreams(context) ?: emptyList()
                        }
                        var liveCategories: List<LiveCategory> = AppGlobals.liveCategories
                        if (liveCategories.isEmpty()) {
                            liveCategories = SessionStore.loadLiveCategories(context) ?: emptyList()
                        }
                        // Maps category id to name so each channel's category name can be passed
                        // to isKidsContent. With duplicate ids, associate keeps the last pair, and
                        // a channel whose id is unknown gets a null name.
                        val categoryIdToName: Map<String?, String?> = liveCategories.associate { category: LiveCategory -> Pair(category.categoryId, category.categoryName) }
                        val recentKids = storedChannels.filter { channel: LiveStream -> host.isKidsContent(channel.name, categoryIdToName[channel.categoryId]) }
                        // Keep only the first channel for each normalized, case-insensitive name
                        val seenNames = HashSet<String>()
                        val deduplicated = ArrayList<LiveStream>()
                        for (channel in recentKids) {
                            // add returns false for a key already in the set, so a later channel
                            // is skipped. Two channels whose normalize results differ only in
                            // letter case or outer spaces produce the same key, and the one
                            // earlier in list order wins.
                            if (seenNames.add(ChannelNavHelper.normalize(channel.name).trim().toString().lowercase(Locale.ROOT))) {
                                deduplicated.add(channel)
                            }
                        }
                        channels = deduplicated
                        var storedMovies: List<VodStream> = AppGlobals.vodStreams
                        if (storedMovies.isEmpty()) {
                            storedMovies = SessionStore.loadVodStreams(context) ?: emptyList()
                        }
                        var vodCategories: List<VodCategory> = AppGlobals.vodCategories
                        if (vodCategories.isEmpty()) {
                            vodCategories = SessionStore.loadVodCategories(context) ?: emptyList()
                        }
                        val vodIdToName: Map<String?, String?> = vodCategories.associate { category: VodCategory -> Pair(category.categoryId, category.categoryName) }
                        // Unlike channels, movies are not deduplicated, so repeated names all
                        // appear.
                        movies = storedMovies.filter { movie: VodStream ->
                            val categoryName = vodIdToName[movie.categoryId]
                            host.isKidsContent(movie.name, categoryName)
                        }
                        var storedSeries: List<Series> = AppGlobals.seriesList
                        if (storedSeries.isEmpty()) {
                            storedSeries = SessionStore.loadSeries(context) ?: emptyList()
                        }
                        // A series passes if isKidsContent accepts its name with its category
                        // name, or failing that with its genre.
                        series = storedSeries.filter { show: Series ->
                            val categoryMatch = host.isKidsContent(show.name, show.categoryName)
                            if (categoryMatch) {
                                return@filter true
                            }
                            host.isKidsContent(show.name, show.genre)
                        }
                        // Totals are the sizes of the stored lists before filtering, shown as the
                        // base counts beside the kids counts.
                        totalChannels = storedChannels.size
                        totalMovies = storedMovies.size
                        totalSeries = storedSeries.size
                        val names = ArrayList<String>()
                        // The summary draws on every live and VOD category and every stored
                        // series' category name, not only kids ones. Null names are dropped here.
                        names.addAll(liveCategories.mapNotNull { it.categoryName })
                        names.addAll(vodCategories.mapNotNull { it.categoryName })
                        names.addAll(storedSeries.mapNotNull { it.categoryName })
                        // Example: ["Kids", "Drama", "Kids", " "] loses the blank entry, then its
                        // duplicate, and sorts to ["Drama", "Kids"], which joins as "Drama ·
                        // Kids".
                        val cleaned: List<String> = names.filter { name: String -> !name.isBlank() }
                        val uniqueNames = cleaned.distinct()
                        val sortedNames = uniqueNames.sorted()
                        // Sorting is case-sensitive string order, so uppercase initials come
                        // first. Only the first 25 names survive, and the rest are dropped without
                        // any marker.
                        val limited = sortedNames.take(25)
                        categorySummary = limited.joinToString(" · ")
                        Log.d("KidsFragment", "Kids -> canais=" + channels.size + "/" + totalChannels + " filmes=" + movies.size + "/" + totalMovies + " series=" + series.size + "/" + totalSeries)
                        Log.d("KidsFragment", "Categorias: " + categorySummary)
                    } catch (e: Throwable) {
                        Log.e("KidsFragment", "Falha carregando conteúdo kids", e)
                    }
                    // The post sits outside the try, so the updater runs with whatever was loaded
                    // even after a failure.
                    handler.post(ContentUiUpdater(host, channels, movies, series, totalChannels, totalMovies, totalSeries, categorySummary))
                }
                else -> {
                    val streaming = fragment as VodSearchFragment
                    // Each list starts empty and is passed to SectionRunnable, so a failure
                    // posts empty lists.
                    var movies: List<VodStream> = emptyList()
                    var series: List<Series> = emptyList()
                    var catalogMovies: List<VodStream> = emptyList()
                    var catalogSeries: List<Series> = emptyList()
                    try {
                        var storedMovies: List<VodStream> = AppGlobals.vodStreams
                        if (storedMovies.isEmpty()) {
                            storedMovies = SessionStore.loadVodStreams(context) ?: emptyList()
                        }
                        var vodCategories: List<VodCategory> = AppGlobals.vodCategories
                        if (vodCategories.isEmpty()) {
                            vodCategories = SessionStore.loadVodCategories(context) ?: emptyList()
                        }
                        // Movies whose category belongs to this section
                        val movieCategoryIds = vodCategories.filter { category: VodCategory -> streaming.matchesCategory(category.categoryName) }.map { it.categoryId }.toHashSet()
                        movies = storedMovies.filter { movie: VodStream -> movieCategoryIds.contains(movie.categoryId) }
                        // The unfiltered catalog is passed along as well, next to the section's
                        // subset.
                        catalogMovies = storedMovies
                        var storedSeries: List<Series> = AppGlobals.seriesList
                        if (storedSeries.isEmpty()) {
                            storedSeries = SessionStore.loadSeries(context) ?: emptyList()
                        }
                        var seriesCategories: List<SeriesCategory> = AppGlobals.seriesCategories
                        if (seriesCategories.isEmpty()) {
                            seriesCategories = SessionStore.loadSeriesCategories(context) ?: emptyList()
                        }
                        // Series whose category belongs to this section
                        val seriesCategoryIds = seriesCategories.filter { category: SeriesCategory -> streaming.matchesCategory(category.categoryName) }.map { it.categoryId }.toHashSet()
                        // Series are matched against series categories, a separate id space from
                        // the VOD categories used for movies.
                        series = storedSeries.filter { show: Series -> seriesCategoryIds.contains(show.categoryId) }
                        catalogSeries = storedSeries
                        Log.d("StreamingFragment", streaming.screenTitle + " -> filmes=" + movies.size + " series=" + series.size + " (catálogo: " + catalogMovies.size + "f/" + catalogSeries.size + "s)")
                    } catch (e: Throwable) {
                        Log.e("StreamingFragment", "Falha carregando " + streaming.screenTitle, e)
                    }
                    handler.post(SectionRunnable(streaming, movies, series, catalogMovies, catalogSeries, 1))
                }
            }
        }
    }
