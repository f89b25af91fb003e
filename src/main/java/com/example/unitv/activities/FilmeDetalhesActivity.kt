/*
 * Shows a movie's details and opens its player. onCreate reads three intent extras, shows the name
 * right away and wires the play button. loadInfo then reads the saved session from UnitVPrefs,
 * points RetrofitClient at the base URL, runs VodInfoFetchTask on IO and fills the detail views on
 * the main thread. Any failure leaves the screen usable: the play button works with the extras
 * alone.
 */
package com.example.unitv.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import app.tasks2.VodInfoFetchTask
import com.bumptech.glide.Glide
import com.example.unitv.R
import com.example.unitv.network.RetrofitClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Movie details: opened with extra_vod_name, extra_vod_id and extra_vod_ext, shows what
 * get_vod_info returns for that id and passes the same extras on to VodPlayerActivity.
 */
class FilmeDetalhesActivity : AppCompatActivity() {

    private var vodName: String? = null
    /**
     * Stays 0 when the intent has no "extra_vod_id".
     */
    private var vodId: Int = 0
    private var vodExt: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_filme_detalhes)

        vodName = intent.getStringExtra("extra_vod_name")
        vodId = intent.getIntExtra("extra_vod_id", 0)
        vodExt = intent.getStringExtra("extra_vod_ext")

        findViewById<TextView>(R.id.vodDetailTitle).text = vodName ?: ""
        val playButton = findViewById<TextView>(R.id.btnPlayVod)
        playButton.setOnClickListener { openPlayer() }
        // The play button takes focus at once, so a D-pad can press it without moving.
        playButton.requestFocus()

        loadInfo()
    }

    private fun openPlayer() {
        startActivity(
            Intent(this, VodPlayerActivity::class.java).apply {
                putExtra("extra_vod_name", vodName)
                putExtra("extra_vod_id", vodId)
                putExtra("extra_vod_ext", vodExt)
            }
        )
    }

    private fun loadInfo() {
        val prefs = getSharedPreferences("UnitVPrefs", Context.MODE_PRIVATE)
        val username = prefs.getString("username", "") ?: ""
        val password = prefs.getString("password", "") ?: ""
        val baseUrl = prefs.getString("baseUrl", "") ?: ""
        // Any blank session value stops here, before any network call.
        if (username.isBlank() || password.isBlank() || baseUrl.isBlank()) {
            Toast.makeText(this, "Dados de login não encontrados.", Toast.LENGTH_SHORT).show()
            return
        }

        // Runs on the main thread inside the activity's lifecycle, so the view updates below need
        // no thread switch, and the work is cancelled when the activity is destroyed.
        lifecycleScope.launch {
            try {
                // The client is set to the saved base URL before the fetch runs.
                RetrofitClient.configureRetrofit(baseUrl)
                val response = withContext(Dispatchers.IO) {
                    VodInfoFetchTask(vodId, username, password).invoke()
                }
                val info = response.body()?.info
                // An HTTP error or a body without info only replaces the plot; the title from the
                // extras stays.
                if (!response.isSuccessful || info == null) {
                    findViewById<TextView>(R.id.vodDetailPlot).text = "Sinopse não disponível."
                    return@launch
                }
                if (!info.name.isNullOrBlank()) findViewById<TextView>(R.id.vodDetailTitle).text = info.name
                // Blank or missing parts are dropped before joining; for example genre "Drama", no
                // release date, duration "01:50:00" and rating "7.5" give "Drama • 01:50:00 • ★
                // 7.5".
                findViewById<TextView>(R.id.vodDetailMeta).text =
                    listOf(info.genre, info.releaseDate, info.duration, info.rating?.let { "★ $it" })
                        .filter { !it.isNullOrBlank() }
                        .joinToString(" • ")
                findViewById<TextView>(R.id.vodDetailPlot).text =
                    info.plot?.takeIf { it.isNotBlank() } ?: "Sinopse não disponível."
                // An empty cast or director sets "", which clears the line instead of showing only
                // a label.
                findViewById<TextView>(R.id.vodDetailCast).text =
                    info.cast?.takeIf { it.isNotBlank() }?.let { "Elenco: $it" } ?: ""
                findViewById<TextView>(R.id.vodDetailDirector).text =
                    info.director?.takeIf { it.isNotBlank() }?.let { "Direção: $it" } ?: ""
                val poster = info.movieImage
                // Without a poster URL the image view is left as the layout defines it.
                if (!poster.isNullOrBlank()) {
                    Glide.with(this@FilmeDetalhesActivity)
                        .load(poster)
                        .placeholder(R.drawable.ic_tv_channels)
                        .error(R.drawable.ic_tv_channels)
                        .into(findViewById<ImageView>(R.id.vodDetailPoster))
                }
            } catch (e: Exception) {
                // Any thrown error, for example a bad base URL or a parse failure, is logged and
                // shown as a toast.
                Log.e("FilmeDetalhesActivity", "Erro get_vod_info: ${e.message}")
                Toast.makeText(this@FilmeDetalhesActivity, "Erro ao carregar o filme.", Toast.LENGTH_SHORT).show()
            }
        }
    }
}
