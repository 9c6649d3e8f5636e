/*
 * Turns a per-item key function into a lookup by index over a fixed list.
 */
package com.example.dpp_lite_mobile.ui.masterdata

internal class TextileItemsKey(private val key: (Any?) -> Any, private val items: List<Any?>) : (Int) -> Any {
    override operator fun invoke(index: Int): Any = key(items[index])
}
