/*
 * Serializable response holding an ok flag, completed tasks, a piece and a job; no field has a
 * default, so decoding needs all four.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class CompletePieceWithTasksResponse(
    val ok: Boolean,
    val completedTasks: List<FgbPieceTaskDto>,
    val piece: FgbWorkJobPieceDto,
    val job: FgbWorkJobDto
)
