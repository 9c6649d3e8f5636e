package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

/**
 * Body khi gán task.
 */
@Serializable
data class AssignTasksRequest(
    val taskIds: List<String>,
)
