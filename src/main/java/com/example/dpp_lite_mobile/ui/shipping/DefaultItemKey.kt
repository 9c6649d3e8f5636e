package com.example.dpp_lite_mobile.ui.shipping

/**
 * Key function that returns null for every item, whatever the input.
 */
object DefaultItemKey : (Any?) -> Nothing? {
    override fun invoke(p1: Any?): Nothing? {
        return null
    }
}
