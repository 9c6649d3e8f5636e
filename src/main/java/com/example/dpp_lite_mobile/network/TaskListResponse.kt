/*
 * Serializable pair of an ok flag and a MasterTaskDto list.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class TaskListResponse(
    val ok: Boolean,
    val tasks: List<MasterTaskDto>
)
