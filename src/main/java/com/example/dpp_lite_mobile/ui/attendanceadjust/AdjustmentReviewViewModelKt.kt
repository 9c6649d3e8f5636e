@file:JvmName("AdjustmentReviewViewModelKt")

package com.example.dpp_lite_mobile.ui.attendanceadjust

val ADJ_REVIEW_FILTERS = listOf("pending", "approved", "rejected", "canceled", "all")

/**
 * Both camelCase and snake_case spellings rank equally, e.g. generalManager and general_manager
 * are both 3.
 */
private val ADJ_RANK = mapOf(
    "admin" to 4,
    "generalManager" to 3,
    "manager" to 2,
    "supervisor" to 1,
    "worker" to 0,
    "general_manager" to 3,
    "building_manager" to 3,
    "deputy_supervisor" to 1,
)

/**
 * A reviewer can only review requests from strictly lower-ranked accounts. Unknown viewer roles
 * rank below everyone and unknown requester roles above everyone, so neither can be reviewed.
 */
fun canReviewAdjustmentFrom(viewerRole: String, requesterRole: String): Boolean {
    val v = ADJ_RANK[viewerRole] ?: -1
    val r = ADJ_RANK[requesterRole] ?: Integer.MAX_VALUE
    // Strictly greater, so supervisor (1) over worker (0) is true and manager over manager is
    // false.
    return v > r
}
