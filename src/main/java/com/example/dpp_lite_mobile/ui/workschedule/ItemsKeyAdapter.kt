package com.example.dpp_lite_mobile.ui.workschedule

/** Resolves the key of the item at a given index in [items]. */
class ItemsKeyAdapter(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    /**
     * Throws when index is outside items; key receives the item, not the index.
     */
    override fun invoke(index: Int): Any? = key(items[index])
}
