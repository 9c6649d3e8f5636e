/*
 * Adapts a per-item key function into an index-based lookup over the items list given at
 * construction.
 */
package com.example.dpp_lite_mobile.ui.masterdata

internal class ItemKeyAccessor(
    private val key: (Any) -> Any,
    private val items: List<Any>
) : (Int) -> Any {
    /**
     * An index outside items throws from the list access before key runs.
     */
    override fun invoke(index: Int): Any =
        key(items[index])
}
