/*
 * Serializable record of one attendance history session: clock-in, optional clock-out, and its
 * pauses.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so fields missing from decoded input take these values instead of
 * failing.
 */
@Serializable
data class LbAttendanceHistorySessionDto(
    val id: String = "",
    val workDate: String = "",
    val clockInAt: String = "",
    val clockOutAt: String? = null,
    val autoClockedOut: Boolean = false,
    val pauses: List<LbAttendancePauseDto> = emptyList(),
)
