package com.example.unitv.models

import com.google.gson.annotations.SerializedName

/** A movie from `get_vod_streams`. */
data class VodStream(
    @SerializedName("name") val name: String = "",
    @SerializedName("stream_id") val streamId: Int = 0,
    @SerializedName("stream_icon") val streamIcon: String = "",
    @SerializedName("cover_big") val coverBig: String? = null,
    @SerializedName("rating") val rating: String? = null,
    @SerializedName("added") val added: String? = null,
    @SerializedName("category_id") val categoryId: String? = null,
    @SerializedName("container_extension") val containerExtension: String? = null
)
