package app.tasks2

import android.app.Activity

/** A tile of the streaming services grid: its icon, the hub screen it opens and its name. */
data class StreamingItem(
    val iconRes: Int,
    val activityClass: Class<out Activity>,
    val title: String
)
