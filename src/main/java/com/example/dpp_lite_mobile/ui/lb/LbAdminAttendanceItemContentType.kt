/*
 * Applies contentType to items[index], turning a row index into that row's content type.
 */
package com.example.dpp_lite_mobile.ui.lb

class LbAdminAttendanceItemContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<*>
) : Function1<Int, Any?> {

    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
