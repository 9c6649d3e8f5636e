/*
 * Serializable reply for a forced clock-in; absent keys decode as false, an empty string or null.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class LbForceClockInResponse(
    val ok: Boolean = false,
    val newSessionId: String = "",
    val closedPrevSessionId: String? = null
)
