/*
 * Serializable request body with a required quantity, plus occurredAt and note that default to
 * null.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class AddComponentStockRequest(
    val quantity: Int,
    val occurredAt: String? = null,
    val note: String? = null
)
