/*
 * Holds one row decoded from JSON by kotlinx.serialization, with schedule, batch, creator,
 * confirmation, item count and total amount fields.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so a JSON object missing any key still decodes: the plain strings
 * become empty, the nullable fields null, the flags false and the numbers zero.
 */
@Serializable
data class LbAdditionalWorkRowDto(
    val id: String = "",
    val workScheduleId: String? = null,
    val workScheduleTitle: String = "",
    val workSchedulePoNumber: String = "",
    val workScheduleItemId: String? = null,
    val batchId: String = "",
    val garmentName: String = "",
    val status: String = "",
    val createdByLbUserId: String? = null,
    val createdByAdmin: Boolean = false,
    val createdByName: String = "",
    val submittedAt: String = "",
    val confirmedAt: String? = null,
    val confirmedByLbUserId: String? = null,
    val confirmedByAdmin: Boolean = false,
    val confirmedByName: String? = null,
    val itemCount: Int = 0,
    val totalAmount: Long = 0
)
