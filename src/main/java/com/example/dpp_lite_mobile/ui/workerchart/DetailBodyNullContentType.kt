/*
 * Content type function that returns null for every item, whatever it is.
 */
package com.example.dpp_lite_mobile.ui.workerchart

internal object DetailBodyNullContentType : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
