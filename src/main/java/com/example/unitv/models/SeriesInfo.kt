package com.example.unitv.models

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

/** The answer of `get_series_info`: the series `info` object and the episodes by season number. */
data class SeriesInfo(
    @SerializedName("info") val info: JsonElement? = null,
    @SerializedName("episodes") val episodes: Map<String, List<Episode>> = emptyMap()
)
