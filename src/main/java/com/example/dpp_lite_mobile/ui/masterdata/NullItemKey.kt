/*
 * A key function that ignores its item and returns null for every input.
 */
package com.example.dpp_lite_mobile.ui.masterdata

internal object NullItemKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
