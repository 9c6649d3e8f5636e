package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

/**
 * Every field has a default, so a reply missing any field still decodes as false, empty or zero.
 */
@Serializable
data class SessionCheckResponse(
    val ok: Boolean = false,
    val userId: String = "",
    val role: String = "",
    val tokenVersion: Int = 0,
    // Optional; null when the server sends no permission list
    val mobilePermissions: List<String>? = null,
    // True when the user has an open clock-in
    val isClockedIn: Boolean = false,
    // Server attendance data, if any
    val attendance: LbAuthAttendanceDto? = null,
)
