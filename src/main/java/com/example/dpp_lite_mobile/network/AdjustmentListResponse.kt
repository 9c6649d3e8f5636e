/*
 * Serializable adjustment request list with pending count; missing keys decode as false, empty or
 * zero.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class AdjustmentListResponse(
    val ok: Boolean = false,
    val requests: List<AdjustmentRequestDto> = emptyList(),
    val pendingCount: Int = 0,
)
