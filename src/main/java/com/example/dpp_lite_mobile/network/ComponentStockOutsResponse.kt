/*
 * Response with an ok flag and stock-outs; absent fields default to false and an empty list.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class ComponentStockOutsResponse(
    val ok: Boolean = false,
    val stockOuts: List<ComponentStockOutDto> = emptyList()
)
