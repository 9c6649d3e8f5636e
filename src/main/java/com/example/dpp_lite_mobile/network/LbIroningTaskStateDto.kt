/*
 * Carries one ironing task's state for kotlinx.serialization.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

/**
 * Defaults let missing keys decode as empty, null or zero instead of failing.
 */
@Serializable
data class LbIroningTaskStateDto(
    val id: String = "",
    val status: String = "",
    val assignedLbUserId: String? = null,
    val completedAt: String? = null,
    val runStartedAt: String? = null,
    val pausedAt: String? = null,
    val accumulatedWorkSec: Int = 0,
)
