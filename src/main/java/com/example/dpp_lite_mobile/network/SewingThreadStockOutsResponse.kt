/*
 * Serializable response pairing an ok flag with stock-out entries; missing fields decode as false
 * and an empty list.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class SewingThreadStockOutsResponse(
    val ok: Boolean = false,
    val stockOuts: List<SewingThreadStockOutDto> = emptyList(),
)
