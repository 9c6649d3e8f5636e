/*
 * Turns a content-type function over items into one over list indices, by looking up items[index];
 * an index outside the list throws.
 */
package com.example.dpp_lite_mobile.ui.admin

internal class GroupsListContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
