/*
 * Turns a content-type function for sessions into the index-based form a lazy list asks for, by
 * reading the session at each index.
 */
package com.example.dpp_lite_mobile.ui.attendanceadjust

import com.example.dpp_lite_mobile.network.AdjustmentCandidateSession

internal class AttendanceAdjustRecordsContentType(
    private val contentType: (AdjustmentCandidateSession) -> Any?,
    private val items: List<AdjustmentCandidateSession>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
