/*
 * Serializable task record where taskId and outcome are required, while a missing workName or
 * currentAssignee falls back to its default.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class RecordedTaskDto(
    val taskId: String,
    val workName: String = "",
    val outcome: String,
    val currentAssignee: RecordWorkerAssigneeDto? = null,
)
