/*
 * Serializable reply holding a success flag, a created count and the returned list of WorkJobDto
 * entries.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class CreateWorkJobResponse(
    val ok: Boolean,
    val created: Int,
    val jobs: List<WorkJobDto>,
)
