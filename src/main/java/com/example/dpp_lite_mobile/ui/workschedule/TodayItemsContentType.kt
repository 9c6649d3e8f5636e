/*
 * Turns a content type function that takes an item into one that takes a list index.
 */
package com.example.dpp_lite_mobile.ui.workschedule

class TodayItemsContentType(
    private val contentType: Function1<Any, Any?>,
    private val items: List<Any>,
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
