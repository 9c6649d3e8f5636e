package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

/**
 * Under encodeDefaults=false, unit equal to "meters" is also omitted from JSON.
 */
@Serializable
data class AddTextileStockRequest(
    val unit: String = "meters",
    val amount: Double,
    val occurredAt: String? = null, // kotlinx serialization ignora null com encodeDefaults=false
    val note: String? = null,
)
