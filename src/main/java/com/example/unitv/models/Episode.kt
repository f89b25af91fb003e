package com.example.unitv.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** One episode of `get_series_info` (`episodes` by season); passed to the player as the extra "episode". */
data class Episode(
    @SerializedName("id") val id: String = "",
    @SerializedName("episode_num") val episodeNum: Int = 0,
    @SerializedName("title") val title: String = "",
    @SerializedName("container_extension") val containerExtension: String? = null,
    @SerializedName("season") val season: Int = 0,
    @SerializedName("info") val info: Info? = null
) : Serializable {
    data class Info(
        @SerializedName("plot") val plot: String? = null,
        @SerializedName("movie_image") val image: String? = null
    ) : Serializable
}
