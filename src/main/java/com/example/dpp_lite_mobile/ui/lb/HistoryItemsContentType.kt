/*
 * Maps a list index to its item, then returns contentType for that item.
 */
package com.example.dpp_lite_mobile.ui.lb

class HistoryItemsContentType<T>(
    private val contentType: Function1<T, Any?>,

    private val items: List<T>
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        return contentType(items.get(index))
    }
}
