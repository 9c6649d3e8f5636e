/*
 * Content-type function that ignores its item and always returns null.
 */
package com.example.dpp_lite_mobile.ui.factorysettings

private object NullContentType : (Any) -> Any? {
    override fun invoke(item: Any): Any? = null
}
