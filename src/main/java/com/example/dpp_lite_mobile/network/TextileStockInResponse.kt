/*
 * Wraps a stock-in reply; a missing ok decodes as false and a missing stockIn as null.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class TextileStockInResponse(
    val ok: Boolean = false,
    val stockIn: TextileStockInDto? = null
)
