/*
 * Decoded attendance status reply; because every field has a default, absent JSON keys decode as
 * not ok, not clocked in, with no session or pause.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class LbAttendanceStatusResponse(
    val ok: Boolean = false,
    /** Colaborador tem sessao aberta (sem clock-out). */
    val clockedIn: Boolean = false,
    val session: LbAttendanceSessionDto? = null,
    val currentPause: LbAttendancePauseDto? = null,
)
