/*
 * Key function that ignores its item and always returns null.
 */
package com.example.dpp_lite_mobile.ui.lb

internal object MaterialListItemsDefaultKey : (Any) -> Any? {
    override fun invoke(item: Any): Any? = null
}
