/*
 * Key function that returns null for any item it gets.
 */
package com.example.dpp_lite_mobile.ui.lb

internal object LbGarmentsItemsDefaultKey : (Any?) -> Nothing? {
    override fun invoke(it: Any?): Nothing? = null
}
