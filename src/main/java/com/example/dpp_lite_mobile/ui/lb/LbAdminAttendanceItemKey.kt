/*
 * Turns a row index into a key by applying key to items[index].
 */
package com.example.dpp_lite_mobile.ui.lb

class LbAdminAttendanceItemKey(
    private val key: (Any?) -> Any?,
    private val items: List<*>
) : Function1<Int, Any?> {

    override fun invoke(index: Int): Any? {
        return key(items[index])
    }
}
