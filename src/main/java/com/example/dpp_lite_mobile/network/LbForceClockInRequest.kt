package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

/**
 * Force clock-in request.
 * @param lbUserId  user id
 * @param at        optional time value; omitted from the output when null
 */
@Serializable
data class LbForceClockInRequest(
    val lbUserId: String,
    val at: String? = null
)
