/*
 * Serializable reply with an ok flag and an optional profile image id, absent unless set.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class MeProfileImageResponse(
    val ok: Boolean,
    val profileImageId: String? = null,
)
