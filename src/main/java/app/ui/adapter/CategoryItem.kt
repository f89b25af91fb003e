package app.ui.adapter

import com.google.gson.annotations.SerializedName

/**
 * One category row (id + name). Open so that models.SeriesCategory can be one.
 */
open class CategoryItem(
    @SerializedName("category_id") val categoryId: String?,
    @SerializedName("category_name") val categoryName: String?
)
