/*
 * Serializable request body carrying only occurredAt, a plain String whose format is not checked
 * here.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class PatchStockInRequest(
    val occurredAt: String,
)
