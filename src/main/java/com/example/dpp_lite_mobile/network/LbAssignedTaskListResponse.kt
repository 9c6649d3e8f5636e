/*
 * Serializable list-of-assigned-tasks response; each absent field decodes to its default of false,
 * an empty string or an empty list.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class LbAssignedTaskListResponse(
    val ok: Boolean = false,
    val filter: String = "",
    val tasks: List<LbAssignedTaskDto> = emptyList(),
)
