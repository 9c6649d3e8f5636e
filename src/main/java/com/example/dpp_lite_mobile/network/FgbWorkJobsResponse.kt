/*
 * Serializable response where both the ok flag and the jobs list must be present, since neither
 * has a default.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class FgbWorkJobsResponse(
    val ok: Boolean,
    val jobs: List<FgbWorkJobDto>
)
