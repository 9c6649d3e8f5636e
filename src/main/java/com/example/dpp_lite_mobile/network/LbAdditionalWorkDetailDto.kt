/*
 * Describes one additional work record for kotlinx.serialization: schedule and batch references,
 * creator and confirmer details, string timestamps, its items and a total amount.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so decoding still succeeds when a field is missing from the input.
 */
@Serializable
data class LbAdditionalWorkDetailDto(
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
    val updatedAt: String = "",
    val items: List<LbAdditionalWorkItemDto> = emptyList(),
    val totalAmount: Long = 0
)
