/*
 * Serializable response with an ok flag, an item and failed tasks, where every field has a default
 * so absent JSON keys still decode.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class FinalQcFailResponse(
    val ok: Boolean = false,
    val item: FinalQcItemDto = FinalQcItemDto(),
    val failedTasks: List<FinalQcFailedTaskDto> = emptyList()
)
