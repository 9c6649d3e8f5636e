/*
 * Serializable reply carrying stock-in records; absent fields default to false and empty.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class TextileStockInsResponse(
    val ok: Boolean = false,
    val stockIns: List<TextileStockInDto> = emptyList(),
)
