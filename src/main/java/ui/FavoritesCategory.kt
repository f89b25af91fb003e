package ui

import app.ui.adapter.CategoryItem
import com.example.unitv.activities.PlayerActivity

/** The "Favoritos" row that heads the player's category list (id FAVORITES_CATEGORY_ID). */
class FavoritesCategory(activity: PlayerActivity, val kind: Int) :
    CategoryItem(activity.FAVORITES_CATEGORY_ID, activity.FAVORITES_CATEGORY)
