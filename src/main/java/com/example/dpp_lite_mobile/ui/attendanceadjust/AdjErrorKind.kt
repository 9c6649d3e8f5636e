/*
 * Declares a closed set of four error constants with no data or behaviour.
 */
package com.example.dpp_lite_mobile.ui.attendanceadjust

// 勤怠修正画面で扱うエラーの分類。
enum class AdjErrorKind {
    Unauthorized,
    Forbidden,
    Network,
    Unknown,
}
