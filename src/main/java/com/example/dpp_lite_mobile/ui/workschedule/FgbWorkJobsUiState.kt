/*
 * Holds what a work-jobs screen shows as one immutable value: active jobs with garments, deleted
 * jobs, one selected job's detail, and waste and materials dialog contexts, each section with its
 * own loading or in-flight flag and error kind.
 */
package com.example.dpp_lite_mobile.ui.workschedule

import com.example.dpp_lite_mobile.network.FgbWorkJobDto
import com.example.dpp_lite_mobile.network.FgbWorkJobItemDetailDto
import com.example.dpp_lite_mobile.network.GarmentSummaryDto

/**
 * Every default is idle and empty with nothing selected, so a bare constructor call gives a valid
 * starting state.
 */
data class FgbWorkJobsUiState(
    val isLoading: Boolean = false,
    val loadError: WorkScheduleErrorKind? = null,
    val jobs: List<FgbWorkJobDto> = emptyList(),
    val garments: List<GarmentSummaryDto> = emptyList(),
    /** QC feature gate (null while unknown). */
    val qcEnabled: Boolean? = null,
    val actionInFlight: Boolean = false,
    val actionError: WorkScheduleErrorKind? = null,
    val deletedJobs: List<FgbWorkJobDto> = emptyList(),
    val deletedLoading: Boolean = false,
    val deletedLoadError: WorkScheduleErrorKind? = null,
    val detailJobId: String? = null,
    val detailLoading: Boolean = false,
    val detailError: WorkScheduleErrorKind? = null,
    val detailJob: FgbWorkJobDto? = null,
    val detailItems: List<FgbWorkJobItemDetailDto> = emptyList(),
    val detailActionInFlight: Boolean = false,
    val detailActionError: WorkScheduleErrorKind? = null,
    val wasteContext: WasteDialogContext? = null,
    val materialsContext: MaterialsDialogContext? = null,
)
