package com.example.dpp_lite_mobile.ui.workschedule

// Default content type: no item declares one.
object TodayItemsDefaultKey : Function1<Any, Any?> {
    /**
     * Returning null for every item gives all rows one shared content type.
     */
    override fun invoke(it: Any): Any? = null
}
