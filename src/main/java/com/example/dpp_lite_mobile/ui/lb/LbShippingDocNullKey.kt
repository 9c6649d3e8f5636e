package com.example.dpp_lite_mobile.ui.lb

/**
 * 对任意条目都返回 null 的静态 lambda（无捕获）。
 */
internal object LbShippingDocNullKey : (Any?) -> Nothing? {
    /**
     * Ignores the item and returns null for every one.
     */
    override fun invoke(item: Any?): Nothing? = null
}
