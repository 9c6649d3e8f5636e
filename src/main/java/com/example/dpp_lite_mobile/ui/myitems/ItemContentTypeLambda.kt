/*
 * Adapts a per-element content-type function into an index-based lookup over a captured list.
 */
package com.example.dpp_lite_mobile.ui.myitems

class ItemContentTypeLambda(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
