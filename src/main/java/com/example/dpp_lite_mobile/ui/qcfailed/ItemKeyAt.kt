package com.example.dpp_lite_mobile.ui.qcfailed

/**
 * Maps an index to its item's key; the index must lie within items.
 */
class ItemKeyAt(
    private val key: (Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any {
    /**
     * Returns the key of the item at [index].
     */
    override fun invoke(index: Int): Any = key(items[index])
}
