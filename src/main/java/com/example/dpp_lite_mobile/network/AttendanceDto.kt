package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

/**
 * State chấm công.
 *
 * - status: trạng thái chấm công
 * - workDate: ngày làm việc
 * - currentSession: session đang mở, có thể null
 * - sessions: các phiên trong ngày làm việc này
 */
@Serializable
data class AttendanceDto(
    val status: String,
    val workDate: String,
    val currentSession: AttendanceSessionDto? = null,
    val sessions: List<AttendanceSessionDto> = emptyList(),
)
