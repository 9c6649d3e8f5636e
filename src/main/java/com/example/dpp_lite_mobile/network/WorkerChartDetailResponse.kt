/*
 * Decodes a worker chart detail reply holding from/to strings, worker info, totals and grouped
 * items.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

/**
 * Every field has a default, so an absent key decodes to its default, and ok becomes true.
 */
@Serializable
data class WorkerChartDetailResponse(
    val ok: Boolean = true,
    val from: String = "",
    val to: String = "",
    val worker: WorkerInfoDto = WorkerInfoDto(),
    val totals: WorkerChartDetailTotals = WorkerChartDetailTotals(),
    val items: List<WorkerChartItemGroupDto> = emptyList()
)
