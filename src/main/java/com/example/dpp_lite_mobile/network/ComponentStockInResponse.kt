/*
 * Wraps a stock-in reply; absent fields decode as ok false with no stockIn record.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class ComponentStockInResponse(
    val ok: Boolean = false,
    val stockIn: ComponentStockInDto? = null
)
