/*
 * Content-type function that ignores its argument and always returns null.
 */
package com.example.dpp_lite_mobile.ui.masterdata

internal object NullContentType : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? = null
}
