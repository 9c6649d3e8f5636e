package com.example.dpp_lite_mobile.ui.admin

/**
 * Adapter from `(Int) -> Any` to a `(Any?) -> Any` key lambda applied
 * to `items[i]`.
 */
class ItemKeyAdapter(
    private val key: (Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any {
    /**
     * Throws IndexOutOfBoundsException for an index outside items; key sees the item, not the
     * index.
     */
    override fun invoke(i: Int): Any = key(items[i])
}
