/*
 * Models an attendance history reply as an ok flag, from/to strings and sessions.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

/**
 * Defaults let missing JSON keys decode as false, empty strings or empty list.
 */
@Serializable
data class LbAttendanceHistoryResponse(
    val ok: Boolean = false,
    val from: String = "",
    val to: String = "",
    val sessions: List<LbAttendanceHistorySessionDto> = emptyList()
)
