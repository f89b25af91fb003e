package com.example.unitv.models

/** The device panel's answer for this device (playlist URLs, expiry, notes, images). */
data class AppInfoModel(
    val mac_address: String? = null,
    val device_key: String? = null,
    val expiredDate: String? = null,
    val note_title: String? = null,
    val note_content: String? = null,
    val img_bg: String? = null,
    val img_logo: String? = null,
    val result: List<UrlModel> = emptyList()
) {
    /** One playlist entry of the panel. */
    data class UrlModel(
        val id: Int = 0,
        val url: String? = null
    )
}
