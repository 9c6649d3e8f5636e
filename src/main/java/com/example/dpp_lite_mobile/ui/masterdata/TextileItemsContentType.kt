/*
 * Turns a per-item content-type function into a lookup by index over a fixed list.
 */
package com.example.dpp_lite_mobile.ui.masterdata

internal class TextileItemsContentType(private val contentType: (Any?) -> Any?, private val items: List<Any?>) : (Int) -> Any? {
    override operator fun invoke(index: Int) = contentType(items[index])
}
