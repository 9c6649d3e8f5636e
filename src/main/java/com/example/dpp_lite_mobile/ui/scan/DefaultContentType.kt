/*
 * Gives every list item a null content type, so all items share one type.
 */
package com.example.dpp_lite_mobile.ui.scan

object DefaultContentType : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
