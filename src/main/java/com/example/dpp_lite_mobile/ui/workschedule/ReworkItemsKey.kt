/*
 * Turns a key function that takes an item into one that takes a list index.
 */
package com.example.dpp_lite_mobile.ui.workschedule

class ReworkItemsKey(
    private val key: Function1<Any, Any>,
    private val items: List<Any>,
) : Function1<Int, Any> {
    override fun invoke(index: Int): Any = key(items[index])
}
