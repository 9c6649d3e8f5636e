/*
 * Maps every item to null, whatever the item is.
 */
package com.example.dpp_lite_mobile.ui.workerhistory

internal object DetailsTabDefaultKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
