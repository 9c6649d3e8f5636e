/*
 * Returns null for any argument and ignores the value passed in.
 */
package com.example.dpp_lite_mobile.ui.workerhistory

internal object MonthlyRowNullKey : Function1<Any?, Any?> {
    override fun invoke(obj: Any?): Any? = null
}
