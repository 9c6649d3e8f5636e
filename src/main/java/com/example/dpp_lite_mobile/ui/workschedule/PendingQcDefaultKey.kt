/*
 * Key function that returns null for any item it is given.
 */
package com.example.dpp_lite_mobile.ui.workschedule

internal object PendingQcDefaultKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
