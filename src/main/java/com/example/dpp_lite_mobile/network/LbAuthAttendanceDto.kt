/*
 * Serializable attendance snapshot; absent JSON keys decode as empty id and time strings, not
 * paused, with no pause reason.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class LbAuthAttendanceDto(
    val sessionId: String = "",
    val clockInAt: String = "",
    val isPaused: Boolean = false,
    val currentPauseReason: String? = null,
)
