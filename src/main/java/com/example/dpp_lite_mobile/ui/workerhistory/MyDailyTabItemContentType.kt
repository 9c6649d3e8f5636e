package com.example.dpp_lite_mobile.ui.workerhistory

/**
 * Maps an item index of the daily tab list to the content type of the item at that index.
 */
internal class MyDailyTabItemContentType(
    private val contentType: Function1<Any?, Any>,
    private val items: List<Any?>,
) : Function1<Int, Any> {

    /**
     * As with the key mapper, an out-of-range index throws here.
     */
    override fun invoke(index: Int): Any = contentType(items[index])
}
