/*
 * Shows one series in a full-screen dialog and loads its seasons and episodes. newInstance stores
 * the series in arguments, onCreate reads it back and onCreateView binds the views. onViewCreated
 * then fills in the text and, when stored credentials exist, starts an IO coroutine that calls
 * getSeriesInfo. The coroutine keeps the response in seriesInfo, and on Main it builds the season
 * column and shows season "1" through showEpisodes. showEpisodes sorts the episodes, binds them to
 * the episode list and opens the player on click, passing the series data taken from seriesInfo.
 */
package app.search

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.parental.PinGateCallback
import app.tasks2.MediaListAdapter
import comparators.EpisodeComparator
import com.example.unitv.R
import com.example.unitv.activities.VideoPlayerActivity
import com.example.unitv.models.Episode
import com.example.unitv.models.Series
import com.example.unitv.models.SeriesInfo
import com.example.unitv.network.RetrofitClient
import com.squareup.picasso.Picasso

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

// Tela detalhada de uma série
class SeriesDetailFragment : DialogFragment() {
    /**
     * Set in onCreate from arguments and read by onViewCreated and by the episode click handler.
     */
    lateinit var serie: Series
    lateinit var imgBackground: ImageView
    lateinit var txtName: TextView
    lateinit var txtPlot: TextView
    lateinit var txtGenre: TextView
    lateinit var txtCast: TextView
    lateinit var txtRating: TextView
    lateinit var txtYear: TextView
    lateinit var seasonList: RecyclerView
    lateinit var rvEpisodios: RecyclerView

    /**
     * Null until the network call returns; the click handler reads it at click time, not when the
     * adapter is built.
     */
    var seriesInfo: SeriesInfo? = null
    /**
     * Replaced only when showEpisodes gets a non-empty list; otherwise the previous sorted list
     * stays.
     */
    var sortedEpisodes: List<Episode> = emptyList()

    /**
     * serie is assigned only when arguments is non-null; if it stays unset, the first read of serie
     * in onViewCreated throws UninitializedPropertyAccessException.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // The cast throws if "serie" is absent or holds another type.
            serie = it.getSerializable("serie") as Series
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager attaches the returned view.
        val view = inflater.inflate(R.layout.fragment_detalhes_series, container, false)

        imgBackground = view.findViewById(R.id.backgroundImage)
        txtName = view.findViewById(R.id.nameText)
        txtPlot = view.findViewById(R.id.plotText)
        txtGenre = view.findViewById(R.id.genreText)
        txtCast = view.findViewById(R.id.castText)
        txtRating = view.findViewById(R.id.ratingText)
        txtYear = view.findViewById(R.id.yearText)
        seasonList = view.findViewById(R.id.seasonList)
        rvEpisodios = view.findViewById(R.id.episodeList)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // UI básica data binding
        Picasso.get().load(serie.cover.ifBlank { null }).into(imgBackground)
        txtName.text = serie.name
        // Null fields become empty strings, so the views show blank text instead of "null".
        txtPlot.text = serie.plot ?: ""
        txtGenre.text = serie.genre ?: ""
        txtCast.text = serie.cast ?: ""
        txtRating.text = serie.rating ?: ""
        txtYear.text = serie.releaseDate ?: ""

        // --- Buscar temporadas/episódios ---
        val seriesId = serie.seriesId
        // getString returns the default "" or null; the check below treats both as missing.
        val sharedPreferences = requireActivity().getSharedPreferences("UnitVPrefs", Context.MODE_PRIVATE)
        val username = sharedPreferences.getString("username", "")
        val password = sharedPreferences.getString("password", "")
        val baseUrl = sharedPreferences.getString("baseUrl", "")

        // When any value is missing, only a toast is shown, no lists are filled, and focus still
        // goes to the empty episode list.
        if (username.isNullOrEmpty() || password.isNullOrEmpty() || baseUrl.isNullOrEmpty()) {
            Toast.makeText(context, "Dados de login não encontrados.", Toast.LENGTH_LONG).show()
        } else {
            val apiService = RetrofitClient.getApiForUrl(baseUrl)

            // Runs on IO within lifecycleScope, so the coroutine is cancelled when the fragment's
            // lifecycle is destroyed.
            val episodeLoader : suspend CoroutineScope.() -> Unit = {
                try {

                    // Any exception from the call or its parsing goes to the catch below and is
                    // shown as a toast with its message.
                    val responseBody = apiService.getSeriesInfo(
                        action = "get_series_info",
                        username = username,
                        password = password,
                        seriesId = seriesId
                    )

                    // Assigned on the IO thread before switching to Main, so the click handler
                    // later sees the loaded response.
                    seriesInfo = responseBody

                    val temporadas = responseBody.episodes
                    // Season key "1" is shown first; without that key showEpisodes draws nothing
                    // until a season is chosen.
                    val episodios = temporadas["1"] ?: emptyList() // Pegando apenas a primeira

                    withContext(Dispatchers.Main) {
                        seasonList.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
                        // The column's size does not follow its rows, so a season's rebind is not lost in a pending layout.
                        seasonList.setHasFixedSize(true)
                        // Season keys are sorted by number: "10", "2", "1", "x" become "1", "2",
                        // "10", "x", since keys that are not numbers sort as Int.MAX_VALUE.
                        seasonList.adapter = app.ui.adapter.MediaListAdapter(
                            temporadas.keys.sortedBy { it.toIntOrNull() ?: Int.MAX_VALUE },
                            PinGateCallback(11, this@SeriesDetailFragment, temporadas)
                        )
                        showEpisodes(episodios)
                    }
                } catch (e: Exception) {
                    withContext(Dispatchers.Main) {
                        Toast.makeText(requireContext(), "Erro ao buscar episódios: ${e.message}", Toast.LENGTH_LONG).show()
                    }
                }
            }

            // Iniciando corotineScope
            lifecycleScope.launch(Dispatchers.IO, block = episodeLoader)
        }

        // --- FIM BLOCO EPISÓDIOS ---

        rvEpisodios.isFocusable = true
        // Focus is requested at once, before the episodes arrive; showEpisodes later moves it onto
        // a row.
        rvEpisodios.isFocusableInTouchMode = true
        rvEpisodios.requestFocus()
    }


    // MÉTODOS AUXÍLIARES -----------------------------------------------

    // Método auxiliar para renderizar episódios

    fun showEpisodes(episodes: List<Episode>?) {
        // On a null or empty list nothing changes, so the episodes of the season shown before stay
        // on screen.
        if (!episodes.isNullOrEmpty()) {
            // Ordenação natural dos episódios
            sortedEpisodes = episodes.sortedWith(EpisodeComparator())

            // A new layout manager on each call; the post block below reads it to find the visible
            // rows.
            val layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)

            val episodeAdapter = MediaListAdapter(sortedEpisodes, { episode: Episode ->
                // Abre o player com o episódio selecionado
                val intent = Intent(requireContext(), VideoPlayerActivity::class.java).apply {
                    putExtra("episode", episode)
                    // The series id is sent as a string.
                    putExtra("seriesId", serie.seriesId.toString())

                    // Read once, so both extras come from the same response; both are null if
                    // nothing has loaded yet.
                    val loadedInfo = seriesInfo
                    // Passes the episode lists of all seasons, not only the one listed.
                    putCollectionAsJson("episodes", loadedInfo?.episodes?.values?.toList())
                    putCollectionAsJson("seriesInfo", loadedInfo?.info)

                }
                startActivity(intent)
            }, 2)
            rvEpisodios.layoutManager = layoutManager
            rvEpisodios.adapter = episodeAdapter
            rvEpisodios.setHasFixedSize(false)

            // Posted so it runs after the new adapter's rows are laid out and visible positions
            // are known.
            rvEpisodios.post {
                val lastVisiblePosition = layoutManager.findLastVisibleItemPosition()
                val targetPosition = when {
                    // With 20 episodes and rows 0 to 7 visible, the last visible position is 7, so
                    // the target is 7; with no row laid out (-1), the target falls back to 0.
                    lastVisiblePosition >= 0 -> minOf(lastVisiblePosition, sortedEpisodes.lastIndex)
                    sortedEpisodes.isNotEmpty() -> 0
                    else -> return@post
                }
                rvEpisodios.scrollToPosition(targetPosition)
                // The holder is null when that row is not bound yet, and then focus does not move.
                rvEpisodios.findViewHolderForAdapterPosition(targetPosition)?.itemView?.requestFocus()
            }
        }
    }

    companion object {
        /**
         * Detalhe da série em tela cheia, com a série em "serie" e as palavras-chave adultas em
         * "adultKeywords".
         */
        @JvmStatic
        fun newInstance(series: Series, adultKeywords: List<String>): SeriesDetailFragment =
            SeriesDetailFragment().apply {
                // Shows the dialog fragment without a title bar, using the app theme.
                setStyle(STYLE_NO_TITLE, R.style.AppTheme)
                arguments = Bundle().apply {
                    putSerializable("serie", series)
                    putStringArrayList("adultKeywords", ArrayList(adultKeywords))
                }
            }
    }
}
