package com.example.dpp_lite_mobile.ui.workerchart

import com.example.dpp_lite_mobile.network.WorkerChartDto
import com.example.dpp_lite_mobile.network.WorkerChartTotals
import java.time.LocalDate

/**
 * State of [WorkerChartViewModel]: the selected date range, loading flags,
 * the loaded totals and workers, and the last error (if any).
 */
data class WorkerChartUiState(
    val from: LocalDate = LocalDate.now().withDayOfMonth(1),
    val to: LocalDate = LocalDate.now(),
    val isLoading: Boolean = false,
    val loaded: Boolean = false,
    val totals: WorkerChartTotals = WorkerChartTotals(),
    val workers: List<WorkerChartDto> = emptyList(),
    val error: WorkerChartErrorKind? = null
)
