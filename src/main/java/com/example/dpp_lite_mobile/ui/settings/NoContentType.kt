/*
 * Content-type function that returns null for any item it receives.
 */
package com.example.dpp_lite_mobile.ui.settings

object NoContentType : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
