/*
 * Serializable request carrying passed and failed task IDs, both required, plus an optional
 * reason.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class QcTaskReviewRequest(
    val passedTaskIds: List<String>,
    val failedTaskIds: List<String>,
    val reason: String? = null
)
