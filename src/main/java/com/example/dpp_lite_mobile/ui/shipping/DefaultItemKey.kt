/*
 * A key function that returns null for every item it receives.
 */
package com.example.dpp_lite_mobile.ui.shipping

object DefaultItemKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? {
        return null
    }
}
