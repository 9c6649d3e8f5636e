/*
 * Holds one attendance session's date, clock times and pauses; each field has a default, so absent
 * JSON keys still decode.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class LbAdminAttendanceSessionDto(
    val id: String = "",
    val workDate: String = "",
    val clockInAt: String = "",
    val clockOutAt: String? = null,
    val autoClockedOut: Boolean = false,
    val pauses: List<LbAttendancePauseDto> = emptyList(),
)
