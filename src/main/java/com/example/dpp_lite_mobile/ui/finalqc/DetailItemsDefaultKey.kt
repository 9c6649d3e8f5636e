/*
 * Fallback content-type function that returns null for every item.
 */
package com.example.dpp_lite_mobile.ui.finalqc

internal object DetailItemsDefaultKey : (Any?) -> Void? {
    override fun invoke(item: Any?): Void? = null
}
