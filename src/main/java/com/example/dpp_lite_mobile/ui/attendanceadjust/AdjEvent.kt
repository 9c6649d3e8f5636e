/*
 * Declares five one-off outcome constants: two for submit and three for cancel.
 */
package com.example.dpp_lite_mobile.ui.attendanceadjust

// 勤怠修正の申請・取消に関する一過性イベント。
enum class AdjEvent {
    SubmitSuccess,
    SubmitFailed,
    CancelSuccess,
    CancelFailed,
    CancelNotPending,
}
