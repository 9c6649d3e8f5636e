package com.example.dpp_lite_mobile.ui.attendanceadjust

import com.example.dpp_lite_mobile.network.AdjustmentCandidateSession
import com.example.dpp_lite_mobile.network.AdjustmentRequestDto
import java.time.YearMonth

/**
 * 勤怠調整画面の UI 状態（単一の現在状態）。
 *
 * - [requests]/[isLoading]/[requestsLoaded]/[requestsError]/[inFlightCancelIds]:
 *   申請一覧タブ用。一覧取得状態・取消進行中の ID 集合。
 * - [month]/[sessions]/[monthLoading]/[monthLoaded]/[monthError]:
 *   月別閲覧タブ用。
 * - [submitting]: 申請送信中フラグ。
 * - [event]: 一過性イベント。
 */
data class AttendanceAdjustUiState(
    val requests: List<AdjustmentRequestDto> = emptyList(),
    val isLoading: Boolean = false,
    val requestsLoaded: Boolean = false,
    val requestsError: AdjErrorKind? = null,
    val inFlightCancelIds: Set<String> = emptySet(),
    // 月別閲覧タブ用。
    val month: YearMonth = YearMonth.now(),
    val sessions: List<AdjustmentCandidateSession> = emptyList(),
    val monthLoading: Boolean = false,
    val monthLoaded: Boolean = false,
    val monthError: AdjErrorKind? = null,
    val submitting: Boolean = false,
    val event: AdjEvent? = null,
) {
    /**
     * pending 申請中の出勤ID集合。
     *
     * 常に [requests] から導出する。
     */
    val pendingRecordIds: Set<String>
        get() = requests.filter { it.status == "pending" }.mapNotNull { it.attendanceRecordId }.toSet()
}
