/*
 * One shared function instance that gives the same result for every item passed in.
 */
package com.example.dpp_lite_mobile.ui.lb

/**
 * LazyListScope.items 展開用のデフォルト写像。常に null を返す。
 */
internal object ItemsDefaultKey : (Any?) -> Any? {
    override fun invoke(@Suppress("UNUSED_PARAMETER") it: Any?): Any? = null
}
