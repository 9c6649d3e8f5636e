/*
 * Serializable adjustment-request list response whose defaults let missing JSON keys decode as
 * false, empty or zero.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class LbAdjustmentListResponse(
    val ok: Boolean = false,
    val requests: List<LbAdjustmentRequestDto> = emptyList(),
    val pendingCount: Int = 0
)
