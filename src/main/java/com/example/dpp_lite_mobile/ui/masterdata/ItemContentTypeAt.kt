package com.example.dpp_lite_mobile.ui.masterdata

/**
 * Maps a lazy list index to the content type of the item at that index.
 */
class ItemContentTypeAt(
    private val contentType: Function1<*, Any?>,
    private val items: List<Any?>,
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        // The unchecked cast assumes contentType accepts any element; an index outside items
        // throws IndexOutOfBoundsException.
        @Suppress("UNCHECKED_CAST")
        return (contentType as Function1<Any?, Any?>).invoke(items[index])
    }
}
