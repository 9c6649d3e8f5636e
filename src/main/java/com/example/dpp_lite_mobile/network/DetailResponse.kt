/*
 * Serializable reply; absent fields decode as ok false with a default-constructed
 * WorkerHistorySummary.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class DetailResponse(
    val ok: Boolean = false,
    val summary: WorkerHistorySummary = WorkerHistorySummary()
)
