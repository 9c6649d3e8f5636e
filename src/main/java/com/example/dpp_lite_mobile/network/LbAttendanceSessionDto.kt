package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

/**
 * One clock-in / clock-out session.
 * clockOutAt is null when no clock-out time is present.
 */
@Serializable
data class LbAttendanceSessionDto(
    val id: String = "",
    val workDate: String = "",
    val clockInAt: String = "",
    val clockOutAt: String? = null,
    val autoClockedOut: Boolean = false,
)
