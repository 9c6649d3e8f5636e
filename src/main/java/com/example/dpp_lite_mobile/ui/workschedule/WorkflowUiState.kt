/*
 * Holds one snapshot of the work-schedule state: today's jobs, in-progress pieces and their tasks,
 * pieces sent back to the current user, pieces awaiting final inspection for a selected job, and
 * the task list for one job. Each section pairs its data with its own loading flag and nullable
 * error kind, so each section can show content, loading or failure separately.
 */
package com.example.dpp_lite_mobile.ui.workschedule

import com.example.dpp_lite_mobile.network.ActiveTaskItem
import com.example.dpp_lite_mobile.network.FgbWorkJobDto
import com.example.dpp_lite_mobile.network.FgbWorkJobPieceDto
import com.example.dpp_lite_mobile.network.GarmentTaskForJobDto

/**
 * Being a data class, changes are made through copy(). garmentTasksJobId tells which job
 * garmentTasks was loaded for. A null qcEnabled means unknown rather than off.
 */
data class WorkflowUiState(
    /** 当前用户的 userCode。 */
    val selfUserCode: String = "",
    /** 是否开启终检功能，未知时为 null。 */
    val qcEnabled: Boolean? = null,
    /** 今日日期。 */
    val todayDate: String? = null,

    // ===== 今日班次 =====
    val todayJobs: List<FgbWorkJobDto> = emptyList(),
    val isLoadingToday: Boolean = false,
    val todayError: WorkScheduleErrorKind? = null,

    // ===== 进行中的制片 =====
    val activePieces: List<FgbWorkJobPieceDto> = emptyList(),
    val activePieceTasks: List<ActiveTaskItem> = emptyList(),
    val isLoadingActivePieceTasks: Boolean = false,
    val activePieceTasksError: WorkScheduleErrorKind? = null,

    // ===== 我被打回的工单 =====
    val myReworkPieces: List<FgbWorkJobPieceDto> = emptyList(),
    val isLoadingMyRework: Boolean = false,
    val myReworkError: WorkScheduleErrorKind? = null,

    // ===== 部件终检 =====
    /** 当前终检班次 */
    val selectedQcJobId: String? = null,
    val pendingQcPieces: List<FgbWorkJobPieceDto> = emptyList(),
    val isLoadingPendingQc: Boolean = false,
    val pendingQcError: WorkScheduleErrorKind? = null,

    // ===== 工序列表 =====
    /** 工序列表所属的 jobId */
    val garmentTasksJobId: String? = null,
    val isLoadingGarmentTasks: Boolean = false,
    val garmentTasks: List<GarmentTaskForJobDto> = emptyList(),
    val garmentTasksError: WorkScheduleErrorKind? = null,

    /** 班次 / 部件动作进行中标志 */
    val actionInFlight: Boolean = false,
    val actionError: WorkScheduleErrorKind? = null,

    val toastKind: ToastKind? = null,
)
