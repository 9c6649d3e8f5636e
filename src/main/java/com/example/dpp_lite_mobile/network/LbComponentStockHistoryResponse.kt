/*
 * Serializable stock history reply; absent fields decode as false and no events.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class LbComponentStockHistoryResponse(
    val ok: Boolean = false,
    val events: List<LbComponentStockEventDto> = emptyList()
)
