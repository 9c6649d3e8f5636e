package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

/**
 * Состояние задачи бартака.
 */
@Serializable
data class LbBartackTaskStateDto(
    val id: String = "",
    val status: String = "",
    val assignedLbUserId: String? = null,
    /** Дата завершения задачи. */
    val completedAt: String? = null,
    val runStartedAt: String? = null,
    val pausedAt: String? = null,
    val accumulatedWorkSec: Int = 0,
)
