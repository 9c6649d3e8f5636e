/*
 * Key function that ignores its argument and always returns null.
 */
package com.example.dpp_lite_mobile.ui.myitems

object NullItemKey : (Any?) -> Void? {
    override fun invoke(item: Any?): Void? = null
}
