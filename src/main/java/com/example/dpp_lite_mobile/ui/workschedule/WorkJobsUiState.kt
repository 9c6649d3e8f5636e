package com.example.dpp_lite_mobile.ui.workschedule

import com.example.dpp_lite_mobile.network.GarmentSummaryDto
import com.example.dpp_lite_mobile.network.ProcessDto
import com.example.dpp_lite_mobile.network.WorkJobDto
import java.time.YearMonth

/** Immutable state for the Work Schedule screen. */
data class WorkJobsUiState(
    val yearMonth: YearMonth = YearMonth.now(),
    val isLoading: Boolean = false,
    val loadError: WorkScheduleErrorKind? = null,
    val jobs: List<WorkJobDto> = emptyList(),
    val garments: List<GarmentSummaryDto> = emptyList(),
    val processes: List<ProcessDto> = emptyList(),
    val qcEnabled: Boolean? = null,
    val actionInFlight: Boolean = false,
    val actionError: WorkScheduleErrorKind? = null,
)
