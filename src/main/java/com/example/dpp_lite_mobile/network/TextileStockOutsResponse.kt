/*
 * Serializable stock-out reply; absent keys decode as false and an empty list.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class TextileStockOutsResponse(
    val ok: Boolean = false,
    val stockOuts: List<TextileStockOutDto> = emptyList()
)
