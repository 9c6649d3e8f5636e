package com.example.dpp_lite_mobile.ui.lb

// Default key selector for the attendance rows: no explicit key.
object LbAdminAttendanceItemsDefaultKey : Function1<Any?, Nothing?> {
    /**
     * Every item maps to null, so no row gets a key of its own.
     */
    override fun invoke(item: Any?): Nothing? {
        return null
    }
}
