/*
 * Adapts a per-item key function to an index lookup, returning the key of items[index].
 */
package com.example.dpp_lite_mobile.ui.lb

class LbDestinationsItemKey(
    private val key: Function1<*, Any>,
    private val items: List<*>
) : Function1<Int, Any> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(index: Int) = (key as Function1<Any?, Any>).invoke(items[index])
}
