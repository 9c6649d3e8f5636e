/*
 * Serializable result of starting a piece: a success flag, the piece, its locked tasks and its
 * job.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class StartPieceWithTasksResponse(
    val ok: Boolean,
    val piece: FgbWorkJobPieceDto,
    val lockedTasks: List<FgbPieceTaskDto>,
    val job: FgbWorkJobDto,
)
