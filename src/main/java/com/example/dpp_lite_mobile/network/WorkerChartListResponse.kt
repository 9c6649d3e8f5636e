/*
 * Serializable chart response with from and to strings, totals and a worker list; absent keys fall
 * back to defaults, with ok defaulting to true.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class WorkerChartListResponse(
    val ok: Boolean = true,
    val from: String = "",
    val to: String = "",
    val totals: WorkerChartTotals = WorkerChartTotals(),
    val workers: List<WorkerChartDto> = emptyList()
)
