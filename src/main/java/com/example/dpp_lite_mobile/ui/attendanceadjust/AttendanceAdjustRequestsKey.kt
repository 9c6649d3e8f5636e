/*
 * Turns a key function for requests into an index-based key lookup for a lazy list, reading the
 * request at each index.
 */
package com.example.dpp_lite_mobile.ui.attendanceadjust

import com.example.dpp_lite_mobile.network.AdjustmentRequestDto

internal class AttendanceAdjustRequestsKey(
    private val key: (AdjustmentRequestDto) -> Any,
    private val items: List<AdjustmentRequestDto>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
