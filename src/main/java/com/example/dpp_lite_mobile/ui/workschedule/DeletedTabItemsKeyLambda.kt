/*
 * Turns an item-based key function into an index-based one over the captured items list.
 */
package com.example.dpp_lite_mobile.ui.workschedule

class DeletedTabItemsKeyLambda(
    private val key: (Any?) -> Any,
    private val items: List<Any?>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
