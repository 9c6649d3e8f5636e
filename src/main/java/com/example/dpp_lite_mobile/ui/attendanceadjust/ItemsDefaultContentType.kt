/*
 * A content-type function that maps every item, including null, to null.
 */
package com.example.dpp_lite_mobile.ui.attendanceadjust

private object ItemsDefaultContentType : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
