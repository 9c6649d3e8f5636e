/*
 * Key function that returns null for every item, whatever its value.
 */
package com.example.dpp_lite_mobile.ui.lb

object HistoryItemsDefaultKey :
    Function1<Any?, Any?> {
    override fun invoke(item: Any?): Any? {
        return null
    }
}
