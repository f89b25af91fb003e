package app.ui.adapter

import androidx.recyclerview.widget.RecyclerView

/** Owner type of GroupViewHolder; nothing in the app builds a group list, so it has no rows of its own. */
abstract class GroupAdapter : RecyclerView.Adapter<GroupViewHolder>()
