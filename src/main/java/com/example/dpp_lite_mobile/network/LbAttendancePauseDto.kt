package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

/**
 * Pause record of an attendance session.
 * resumedAt is null while the pause has not been resumed.
 */
@Serializable
data class LbAttendancePauseDto(
    val id: String = "",
    val pausedAt: String = "",
    val resumedAt: String? = null,
    val reason: String = "",
    val autoResumedOnClose: Boolean = false,
)
