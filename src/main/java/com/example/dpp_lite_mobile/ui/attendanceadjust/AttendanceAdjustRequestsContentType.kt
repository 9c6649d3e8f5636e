/*
 * Turns a content-type function for requests into the index-based form a lazy list asks for, by
 * reading the request at each index.
 */
package com.example.dpp_lite_mobile.ui.attendanceadjust

import com.example.dpp_lite_mobile.network.AdjustmentRequestDto

internal class AttendanceAdjustRequestsContentType(
    private val contentType: (AdjustmentRequestDto) -> Any?,
    private val items: List<AdjustmentRequestDto>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
