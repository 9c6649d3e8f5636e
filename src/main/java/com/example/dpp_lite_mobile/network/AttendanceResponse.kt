/*
 * Serializable reply that pairs a success flag with one required attendance record.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class AttendanceResponse(
    val ok: Boolean,
    val attendance: AttendanceDto,
)
