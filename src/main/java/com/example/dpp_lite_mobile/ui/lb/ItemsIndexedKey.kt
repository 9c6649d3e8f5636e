/*
 * Adapts an index-and-item key function into an index-only lookup, so an index out of range
 * throws.
 */
package com.example.dpp_lite_mobile.ui.lb

import kotlin.jvm.internal.Lambda

@Suppress("unused")
class ItemsIndexedKey(
    private val key: (Int, Any?) -> Any?,
    private val items: List<Any?>,
) : Lambda<Any?>(1), (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(index, items[index])
}
