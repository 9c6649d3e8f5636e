/*
 * Key function that ignores its argument and returns null for every item.
 */
package com.example.dpp_lite_mobile.ui.lb

import kotlin.jvm.internal.Lambda

object LbTasksScreenDefaultKey : Lambda<Any?>(1), (Any?) -> Any? {
    @Suppress("unused")
    override fun invoke(item: Any?): Any? = null
}
