/*
 * Response body from an adjustment call: a success flag plus an optional request.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class AdjustmentResponse(
    val ok: Boolean = false,
    val request: AdjustmentRequestDto? = null
)
