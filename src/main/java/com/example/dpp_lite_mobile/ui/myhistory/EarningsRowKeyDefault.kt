/*
 * Key function that returns null for every item, whatever it is.
 */
package com.example.dpp_lite_mobile.ui.myhistory

object EarningsRowKeyDefault : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
