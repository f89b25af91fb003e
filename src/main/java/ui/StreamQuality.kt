package ui

/** Quality badges of the player overlay, in the order SD, HD, FHD, HEVC, 4K. */
enum class StreamQuality { SD, HD, FHD, HEVC, UHD4K }
