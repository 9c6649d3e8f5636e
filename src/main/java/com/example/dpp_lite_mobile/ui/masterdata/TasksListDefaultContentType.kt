/*
 * Content-type function that returns null for any item passed in.
 */
package com.example.dpp_lite_mobile.ui.masterdata

object TasksListDefaultContentType : (Any?) -> Void? {
    override fun invoke(item: Any?): Void? = null
}
