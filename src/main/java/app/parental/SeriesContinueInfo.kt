package app.parental

/**
 * Registro de "continue assistindo" de uma série, salvo em JSON em "series_continue" sob
 * "s_<seriesId>".
 */
data class SeriesContinueInfo(
    val seriesId: String,
    val episodeId: String,
    val positionMs: Long,
    val durationMs: Long,
    val updatedAt: Long,
    val seriesName: String?,
    val coverUrl: String?,
    val episodeTitle: String?
)
