/*
 * Adapts a per-item content-type function into an index-based lookup, resolving each index against
 * the fixed items list held at construction.
 */
package com.example.dpp_lite_mobile.ui.masterdata

internal class ItemContentTypeAccessor(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? =
        contentType(items[index])
}
