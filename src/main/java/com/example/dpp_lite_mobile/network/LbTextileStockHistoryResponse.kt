/*
 * Wraps stock events with an ok flag; absent keys decode to false and an empty list.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class LbTextileStockHistoryResponse(
    val ok: Boolean = false,
    val events: List<LbTextileStockEventDto> = emptyList(),
)
