/*
 * Serializable record of one stock event, with timestamps kept as strings; absent JSON keys fall
 * back to the declared defaults, such as zero added length.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class LbBandFabricStockEventDto(
    val id: String = "",
    val bandFabricComponentId: String = "",
    val occurredAt: String = "",
    val addedLengthMeters: Double = 0.0,
    val createdAt: String = "",
)
