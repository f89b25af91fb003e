package com.example.unitv.models

import com.google.gson.annotations.SerializedName

/** `user_info` of the panel's account answer; exp_date is in seconds. */
data class UserInfo(
    @SerializedName("username") val username: String? = null,
    @SerializedName("status") val status: String? = null,
    @SerializedName("exp_date") val exp_date: Long? = null
)
