/*
 * A content-type function that returns null for every item.
 */
package com.example.dpp_lite_mobile.ui.masterdata

internal object TextileItemsDefaultContentType : (Any?) -> Any? {
    override operator fun invoke(item: Any?) = null
}
