/*
 * Maps a list index to contentType applied to the item at that index in items.
 */
package com.example.dpp_lite_mobile.ui.workschedule

internal class MyWorkTabItemContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
