package com.example.unitv.models

import com.google.gson.annotations.SerializedName

/** The answer of `player_api.php` without an action. */
data class UserApiResponse(
    @SerializedName("user_info") val userInfo: UserInfo? = null
)
