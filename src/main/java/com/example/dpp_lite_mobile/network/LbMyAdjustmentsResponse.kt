/*
 * Serializable reply with a success flag and adjustment requests; absent fields decode as false
 * and an empty list.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class LbMyAdjustmentsResponse(
    val ok: Boolean = false,
    val requests: List<LbAdjustmentRequestDto> = emptyList()
)
