/*
 * Content-type function that returns null for every item it is given.
 */
package com.example.dpp_lite_mobile.ui.attendanceadjust

internal data object AttendanceAdjustRecordsDefaultContentType : (Any) -> Nothing? {
    override fun invoke(item: Any): Nothing? = null
}
