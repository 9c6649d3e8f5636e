package com.example.dpp_lite_mobile.ui.workerchart

import com.example.dpp_lite_mobile.network.WorkerChartDetailTotals
import com.example.dpp_lite_mobile.network.WorkerChartItemGroupDto
import com.example.dpp_lite_mobile.network.WorkerInfoDto

import java.time.LocalDate

/** UI 状態。worker と totals は既定値のインスタンスで初期化しておく。
 * error は分類済み enum。 */
data class WorkerChartDetailUiState(
    val workerId: String? = null,
    val from: LocalDate = LocalDate.now().withDayOfMonth(1),
    val to: LocalDate = LocalDate.now(),
    val isLoading: Boolean = false,
    val loaded: Boolean = false,
    val worker: WorkerInfoDto = WorkerInfoDto(),
    val totals: WorkerChartDetailTotals = WorkerChartDetailTotals(),
    val items: List<WorkerChartItemGroupDto> = emptyList(),
    val error: WorkerChartDetailErrorKind? = null,
)
