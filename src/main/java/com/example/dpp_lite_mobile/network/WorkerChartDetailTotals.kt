/*
 * Serializable totals for a worker chart: piece and task counts plus earnings entries.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

/**
 * Defaults of zero and empty fill any field missing from decoded input.
 */
@Serializable
data class WorkerChartDetailTotals(
    val pieceCount: Int = 0,
    val taskCount: Int = 0,
    val earnings: List<WorkerChartEarnings> = emptyList()
)
