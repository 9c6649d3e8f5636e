package com.example.dpp_lite_mobile.ui.lb

import kotlin.jvm.internal.Lambda

/** Default content type for list items: every item has none. */
object LbItemsDefaultKey : Lambda<Any?>(1), (Any?) -> Any? {
    /**
     * Returning null for every item puts all items in the same content type.
     */
    override fun invoke(item: Any?): Any? = null
}
