/*
 * Lists the screen's modes as a closed set, so a `when` over Mode needs no else branch; Create,
 * Records and Requests are singletons.
 */
package com.example.dpp_lite_mobile.ui.attendanceadjust

import com.example.dpp_lite_mobile.network.AdjustmentCandidateSession

/**
 * 勤怠調整画面の表示モード。
 * [Edit] は対象の [session] を値として保持する。
 */
internal sealed interface Mode {
    data object Create : Mode
    data class Edit(val session: AdjustmentCandidateSession) : Mode
    data object Records : Mode
    data object Requests : Mode
}
