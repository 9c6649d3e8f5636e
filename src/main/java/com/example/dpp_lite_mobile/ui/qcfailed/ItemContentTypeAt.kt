package com.example.dpp_lite_mobile.ui.qcfailed

/**
 * Maps an index to its item's content type; an out-of-range index throws.
 */
class ItemContentTypeAt(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    /**
     * Returns the content type of the item at [index].
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
