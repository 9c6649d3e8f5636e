/*
 * Carries one attendance adjustment request in serialized form, keeping every date and time as an
 * unparsed string, with a before pair and a requested pair of clock-in and clock-out values.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

/**
 * Decoding fails if id is missing, while other absent keys take their defaults, so a bare object
 * decodes with status "pending" and actionType "edit".
 */
@Serializable
data class AdjustmentRequestDto(
    val id: String,
    val requesterId: String? = null,
    val requesterName: String = "",
    val requesterRole: String = "",
    val actionType: String = "edit",
    val attendanceRecordId: String? = null,
    val targetWorkDate: String = "",
    val beforeClockInAt: String? = null,
    val beforeClockOutAt: String? = null,
    val requestedClockInAt: String = "",
    val requestedClockOutAt: String = "",
    val reason: String? = null,
    val status: String = "pending",
    val reviewedBy: String? = null,
    val reviewedByName: String? = null,
    val reviewedAt: String? = null,
    val reviewNote: String? = null,
    val createdAt: String = ""
)
