/*
 * Serializable reply from a task-lock call, bundling the locked tasks with their piece and job.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class LockTasksResponse(
    val ok: Boolean,
    val lockedTasks: List<FgbPieceTaskDto>,
    val piece: FgbWorkJobPieceDto,
    val job: FgbWorkJobDto
)
