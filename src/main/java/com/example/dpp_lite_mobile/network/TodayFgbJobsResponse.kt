/*
 * Serializable reply of dated jobs; no field has a default, so decoding needs all three keys.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class TodayFgbJobsResponse(
    val ok: Boolean,
    val date: String,
    val jobs: List<FgbWorkJobDto>
)
