/*
 * Serializable holder of four integer totals and a list of earnings entries.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

/**
 * Defaults let decoding succeed when fields are absent.
 */
@Serializable
data class WorkerChartTotals(
    val workerCount: Int = 0,
    val activeWorkerCount: Int = 0,
    val totalPieceCount: Int = 0,
    val totalTaskCount: Int = 0,
    val totalEarnings: List<WorkerChartEarnings> = emptyList(),
)
