/*
 * Turns a per-element key function into an index-based lookup over a captured list.
 */
package com.example.dpp_lite_mobile.ui.myitems

class ItemKeyLambda(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
