package com.example.dpp_lite_mobile.ui.admin

/**
 * Adapter from `(Int) -> Any?` to a `(Any?) -> Any?` content-type
 * lambda applied to `items[i]`.
 */
class ItemContentTypeAdapter(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    /**
     * Throws IndexOutOfBoundsException for an index outside items; contentType sees the item, not
     * the index.
     */
    override fun invoke(i: Int): Any? = contentType(items[i])
}
