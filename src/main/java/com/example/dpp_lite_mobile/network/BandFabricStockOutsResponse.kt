/*
 * Decodes a stock-out list response; absent fields fall back to false and an empty list.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class BandFabricStockOutsResponse(
    val ok: Boolean = false,
    val stockOuts: List<BandFabricStockOutDto> = emptyList()
)
