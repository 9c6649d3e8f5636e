/*
 * Turns an index into a key by applying key to the item at that index in items.
 */
package com.example.dpp_lite_mobile.ui.lb

class HistoryItemsKey<T>(
    private val key: Function1<T, Any>,

    private val items: List<T>
) : Function1<Int, Any> {
    override fun invoke(index: Int): Any {
        return key(items.get(index))
    }
}
