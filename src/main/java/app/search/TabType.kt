package app.search

/** Tab of the channel screen's top bar (ChannelsFragment.tab). */
enum class TabType { CHANNELS, MOVIES, SERIES }
