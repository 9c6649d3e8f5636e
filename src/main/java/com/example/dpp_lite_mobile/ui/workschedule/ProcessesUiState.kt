package com.example.dpp_lite_mobile.ui.workschedule

import com.example.dpp_lite_mobile.network.ProcessDto

/**
 * 製程清單畫面的 UI 狀態
 *
 * @property processes 製程清單
 * @property isLoading 是否載入中
 * @property loadError 載入錯誤，無錯誤時為 null
 * @property actionInFlight Start/Complete 動作是否進行中
 * @property actionError Start/Complete 動作錯誤，無錯誤時為 null
 */
data class ProcessesUiState(
    val processes: List<ProcessDto> = emptyList(),
    val isLoading: Boolean = false,
    val loadError: WorkScheduleErrorKind? = null,
    val actionInFlight: Boolean = false,
    val actionError: WorkScheduleErrorKind? = null,
)
