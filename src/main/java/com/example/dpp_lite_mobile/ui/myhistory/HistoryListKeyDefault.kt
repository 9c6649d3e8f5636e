/*
 * Key function that yields null for any item it is given.
 */
package com.example.dpp_lite_mobile.ui.myhistory

object HistoryListKeyDefault : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
