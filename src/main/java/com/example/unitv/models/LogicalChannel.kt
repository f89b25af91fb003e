package com.example.unitv.models

/** One channel of the list: the streams whose names normalize to the same display name (its qualities). */
data class LogicalChannel(
    val displayName: String,
    val streams: List<LiveStream>
)
