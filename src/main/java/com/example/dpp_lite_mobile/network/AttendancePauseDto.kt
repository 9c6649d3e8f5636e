/*
 * Serializable attendance pause record; a missing resume time, reason or auto-resume flag takes
 * its default when decoded.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class AttendancePauseDto(
    val id: String,
    val pausedAt: String,
    val resumedAt: String? = null,
    val reason: String = "",
    val autoResumedOnClose: Boolean = false,
)
