package app.search

/** Scrolls ChannelsFragment's channel list to [position] and focuses that row; -1 focuses the list itself. */
class FocusChannelRunnable(private val position: Int, private val fragment: ChannelsFragment) : Runnable {
    override fun run() {
        val list = fragment.binding.channelList
        if (position < 0) {
            list.requestFocus()
            return
        }
        list.scrollToPosition(position)
        list.post {
            list.findViewHolderForAdapterPosition(position)?.itemView?.requestFocus() ?: list.requestFocus()
        }
    }
}
