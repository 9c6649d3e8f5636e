package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

/**
 * Neither field has a default, so both must be given and are always encoded.
 */
@Serializable
data class LbTextileStockInRequest(
    val addedLengthMeters: Double,
    val occurredAt: String,
)
