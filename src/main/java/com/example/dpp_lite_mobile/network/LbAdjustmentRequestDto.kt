/*
 * Holds one adjustment request as decoded by kotlinx.serialization, then maps it onto the shared
 * AdjustmentRequestDto through toShared so callers can work with a single type.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

/**
 * Every property except id has a default, so a payload that omits those keys still decodes, with
 * absent values becoming "" or null and actionType and status becoming "edit" and "pending"; a
 * missing id makes decoding fail.
 */
@Serializable
data class LbAdjustmentRequestDto(
    val id: String,
    val requesterId: String? = null,
    val requesterName: String = "",
    val requesterRole: String = "",
    val actionType: String = "edit",
    val lbAttendanceRecordId: String? = null,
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
    val createdAt: String = "",
) {
    /**
     * Copies every field unchanged, renaming only lbAttendanceRecordId to attendanceRecordId.
     */
    fun toShared(): AdjustmentRequestDto = AdjustmentRequestDto(
        id = id,
        requesterId = requesterId,
        requesterName = requesterName,
        requesterRole = requesterRole,
        actionType = actionType,
        attendanceRecordId = lbAttendanceRecordId,
        targetWorkDate = targetWorkDate,
        beforeClockInAt = beforeClockInAt,
        beforeClockOutAt = beforeClockOutAt,
        requestedClockInAt = requestedClockInAt,
        requestedClockOutAt = requestedClockOutAt,
        reason = reason,
        status = status,
        reviewedBy = reviewedBy,
        reviewedByName = reviewedByName,
        reviewedAt = reviewedAt,
        reviewNote = reviewNote,
        createdAt = createdAt
    )
}
