package com.example.unitv.models

import app.ui.adapter.CategoryItem
import com.google.gson.annotations.SerializedName

/** A series category from `get_series_categories` (a CategoryItem row of the series screen). */
class SeriesCategory(
    categoryId: String?,
    categoryName: String?,
    @SerializedName("parent_id") val parentId: Int = 0
) : CategoryItem(categoryId, categoryName)
