/*
 * Adapts an item-based contentType function to an index-based one by looking the item up in items.
 */
package com.example.dpp_lite_mobile.ui.workschedule

class DeletedTabItemsContentTypeLambda(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
