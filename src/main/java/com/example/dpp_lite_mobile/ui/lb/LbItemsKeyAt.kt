/*
 * Turns a per-item key function into a lookup by list index.
 */
package com.example.dpp_lite_mobile.ui.lb

import kotlin.jvm.internal.Lambda

class LbItemsKeyAt(private val key: (Any?) -> Any?, private val items: List<*>) :
    Lambda<Any?>(1), (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
