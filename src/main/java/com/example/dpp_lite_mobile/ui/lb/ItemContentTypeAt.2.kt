package com.example.dpp_lite_mobile.ui.lb

/** Maps a lazy list index to the content type of the item at that index. */
internal class ItemContentTypeAt(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    /**
     * Reads the item on each call, so items must match the rendered list.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
