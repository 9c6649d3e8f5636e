/*
 * Holds an unassigned-tasks reply; the defaults make any missing key decode as false, empty or
 * null.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class LbUnassignedTasksBody(
    val ok: Boolean = false,
    val error: String = "",
    val message: String? = null,
    val unassignedTasks: List<LbUnassignedTaskDto> = emptyList(),
)
