/*
 * Adapts an item-based key function to index lookups by returning the key of the item at that
 * index.
 */
package com.example.dpp_lite_mobile.ui.masterdata

class TasksListKeyAt(private val key: (Any?) -> Any, private val items: List<Any?>) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
