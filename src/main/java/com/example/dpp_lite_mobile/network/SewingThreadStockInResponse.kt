/*
 * Wraps one stock-in result; an empty JSON object decodes to ok false with a null stockIn.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class SewingThreadStockInResponse(
    val ok: Boolean = false,
    val stockIn: SewingThreadStockInDto? = null
)
