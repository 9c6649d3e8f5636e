package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

/**
 * Only id and clockInAt are required; clockOutAt stays null while the session is open.
 */
@Serializable
data class AttendanceSessionDto(
    val id: String,
    val clockInAt: String,
    val clockOutAt: String? = null,
    val autoClockedOut: Boolean = false,
    val pauses: List<AttendancePauseDto> = emptyList(),
)
