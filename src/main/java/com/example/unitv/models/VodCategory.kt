package com.example.unitv.models

import com.google.gson.annotations.SerializedName

/** A movie category from `get_vod_categories`. */
data class VodCategory(
    @SerializedName("category_id") val categoryId: String? = null,
    @SerializedName("category_name") val categoryName: String? = null,
    @SerializedName("parent_id") val parentId: Int = 0
)
