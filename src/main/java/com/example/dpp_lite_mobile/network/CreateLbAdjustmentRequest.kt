/*
 * Serializable request payload; clockInAt and clockOutAt are required strings, while the other
 * optional fields default to null.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class CreateLbAdjustmentRequest(
    val actionType: String,
    val lbAttendanceRecordId: String? = null,
    val targetWorkDate: String? = null,
    val clockInAt: String,
    val clockOutAt: String,
    val reason: String? = null
)
