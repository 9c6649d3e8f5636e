/*
 * Serializable reply body whose fields default, so missing keys decode as false and null.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class RetailQcResponse(
    val ok: Boolean = false,
    val item: RetailQcItemDto? = null
)
