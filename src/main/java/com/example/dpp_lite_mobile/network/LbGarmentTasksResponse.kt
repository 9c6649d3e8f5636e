/*
 * Serializable reply holding an ok flag and task list; missing fields decode as false and empty.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class LbGarmentTasksResponse(
    val ok: Boolean = false,
    val tasks: List<LbGarmentTaskDto> = emptyList()
)
