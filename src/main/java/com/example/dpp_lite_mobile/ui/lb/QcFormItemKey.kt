/*
 * Builds the key for index i by passing i and items[i] to the supplied key function.
 */
package com.example.dpp_lite_mobile.ui.lb

class QcFormItemKey(
    private val key: (Int, Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any {
    override fun invoke(i: Int): Any = key(i, items[i])
}
