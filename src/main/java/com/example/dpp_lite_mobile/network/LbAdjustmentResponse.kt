/*
 * Serializable reply to an adjustment call; absent keys decode to their defaults.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class LbAdjustmentResponse(
    val ok: Boolean = false,
    val request: LbAdjustmentRequestDto? = null
)
