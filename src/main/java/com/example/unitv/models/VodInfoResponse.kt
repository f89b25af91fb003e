/*
 * Gson shape of the get_vod_info answer. Only the nested info object is read.
 */
package com.example.unitv.models

import com.google.gson.annotations.SerializedName

/** The answer of `get_vod_info`. */
data class VodInfoResponse(
    @SerializedName("info") val info: Info? = null
) {
    /**
     * Every field is nullable, so absent keys stay null instead of failing the parse. releaseDate
     * maps the all-lowercase JSON key "releasedate".
     */
    data class Info(
        @SerializedName("plot") val plot: String? = null,
        @SerializedName("name") val name: String? = null,
        @SerializedName("genre") val genre: String? = null,
        @SerializedName("cast") val cast: String? = null,
        @SerializedName("director") val director: String? = null,
        @SerializedName("releasedate") val releaseDate: String? = null,
        @SerializedName("rating") val rating: String? = null,
        @SerializedName("duration") val duration: String? = null,
        @SerializedName("movie_image") val movieImage: String? = null
    )
}
