/*
 * Turns a key function for sessions into an index-based key lookup for a lazy list, reading the
 * session at each index.
 */
package com.example.dpp_lite_mobile.ui.attendanceadjust

import com.example.dpp_lite_mobile.network.AdjustmentCandidateSession

internal class AttendanceAdjustRecordsKey(
    private val key: (AdjustmentCandidateSession) -> Any,
    private val items: List<AdjustmentCandidateSession>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
