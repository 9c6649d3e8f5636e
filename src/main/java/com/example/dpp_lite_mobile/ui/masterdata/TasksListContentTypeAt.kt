/*
 * Adapts an item-based content-type function to index lookups by passing it the item found at that
 * index.
 */
package com.example.dpp_lite_mobile.ui.masterdata

class TasksListContentTypeAt(private val contentType: (Any?) -> Any?, private val items: List<Any?>) : (Int) -> Any? {
    /**
     * An index outside items throws from the list access.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
