package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

/**
 * Absent keys decode as ok = false with an empty events list.
 */
@Serializable
data class LbThreadStockHistoryResponse(
    val ok: Boolean = false,
    val events: List<LbThreadStockEventDto> = emptyList(),
)
