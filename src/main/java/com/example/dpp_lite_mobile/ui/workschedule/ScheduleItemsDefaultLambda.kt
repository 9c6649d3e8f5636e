/*
 * Default contentType for the schedule list, which returns null for every item so all items share
 * one type.
 */
package com.example.dpp_lite_mobile.ui.workschedule

object ScheduleItemsDefaultLambda : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
