package com.example.dpp_lite_mobile.ui.workerhistory

/**
 * Maps an item index of the daily tab list to the key of the item at that index.
 */
internal class MyDailyTabItemKey(
    private val key: Function1<Any?, Any>,
    private val items: List<Any?>,
) : Function1<Int, Any> {

    /**
     * [index] must be a valid position in items, or this throws.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
