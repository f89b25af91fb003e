package com.example.unitv.models

import com.google.gson.annotations.SerializedName

/** A live category from `get_live_categories`. */
data class LiveCategory(
    @SerializedName("category_id") val categoryId: String? = null,
    @SerializedName("category_name") val categoryName: String? = null
)
