/*
 * Serializable response body pairing a success flag with a list of stock-in records.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

/**
 * Absent fields decode to false and an empty list rather than failing.
 */
@Serializable
data class BandFabricStockInsResponse(
    val ok: Boolean = false,
    val stockIns: List<BandFabricStockInDto> = emptyList()
)
