/*
 * Serializable stock-in entry: only id is required, and missing fields decode as empty strings,
 * zero amounts or a null note.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class BandFabricStockInDto(
    val id: String,
    val occurredAt: String = "",
    val addedMeters: Double = 0.0,
    val addedYards: Double = 0.0,
    val note: String? = null,
    val createdAt: String = ""
)
