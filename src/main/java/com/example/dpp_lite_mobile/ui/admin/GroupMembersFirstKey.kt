/*
 * Turns a key function over items into one over list indices, by looking up items[index].
 */
package com.example.dpp_lite_mobile.ui.admin

internal class GroupMembersFirstKey(
    private val key: (Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
