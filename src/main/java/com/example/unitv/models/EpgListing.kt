package com.example.unitv.models

/** One programme of the EPG (times in seconds). */
data class EpgListing(
    val id: String,
    val title: String,
    val startTimeDisplay: String,
    val endTimeDisplay: String,
    val description: String,
    val startTimestamp: Long,
    val stopTimestamp: Long
)
