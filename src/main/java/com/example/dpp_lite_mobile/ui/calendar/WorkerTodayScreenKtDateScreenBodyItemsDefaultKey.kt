/*
 * Fallback item function that returns null for every list entry.
 */
package com.example.dpp_lite_mobile.ui.calendar

// 默认内容类型：每一项都返回 null
object ItemsDefaultKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
