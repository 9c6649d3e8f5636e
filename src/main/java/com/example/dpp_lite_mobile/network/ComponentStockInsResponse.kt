package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

/**
 * Response model for a list of component stock-in records.
 */
@Serializable
data class ComponentStockInsResponse(
    val ok: Boolean = false,
    val stockIns: List<ComponentStockInDto> = emptyList()
)
