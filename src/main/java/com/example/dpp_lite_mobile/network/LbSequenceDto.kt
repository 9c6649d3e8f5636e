package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

// ─── DTO ─────────────────────────────────────────────────────────────────────

/**
 * Represents one sequence row.
 */
@Serializable
data class LbSequenceDto(
    val id: String = "",
    val sequenceNumber: Int = 0,
    val layerCount: Int = 0,
    val fabricWasteKg: Double? = null,
    val disposalMethod: String? = null,
    val createdAt: String = "",
    val createdByAdmin: Boolean = false,
    val createdByLbUserId: String? = null,
    val createdByLbUserName: String? = null,
)
