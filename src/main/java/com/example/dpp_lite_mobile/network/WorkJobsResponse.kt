/*
 * Decodes a jobs reply; both fields lack defaults, so JSON missing either fails.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class WorkJobsResponse(
    val ok: Boolean,
    val jobs: List<WorkJobDto>
)
