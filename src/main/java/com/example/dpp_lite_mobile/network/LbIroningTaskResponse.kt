/*
 * Decoded response carrying a success flag, optional task state and auto-paused task IDs.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

/**
 * Defaults let absent JSON fields decode as false, null or an empty list.
 */
@Serializable
data class LbIroningTaskResponse(
    val ok: Boolean = false,
    val task: LbIroningTaskStateDto? = null,
    val autoPausedTaskIds: List<String> = emptyList(),
)
