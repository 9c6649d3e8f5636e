/*
 * Serializable adjustment payload requiring action type and clock-in/out times; record id, work
 * date and reason default to null.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class CreateAdjustmentRequest(
    val actionType: String,
    val attendanceRecordId: String? = null,
    val targetWorkDate: String? = null,
    val clockInAt: String,
    val clockOutAt: String,
    val reason: String? = null
)
