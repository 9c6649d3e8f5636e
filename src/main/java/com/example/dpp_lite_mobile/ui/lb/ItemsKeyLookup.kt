/*
 * Applies the key function to the item at the given index; an out-of-range index throws.
 */
package com.example.dpp_lite_mobile.ui.lb

/**
 * インデックスから安定キーへの写像。
 */
internal class ItemsKeyLookup(
    private val key: (Any?) -> Any,
    private val items: List<*>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
