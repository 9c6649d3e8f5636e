/*
 * Serializable ok flag plus request list; absent fields decode as false and an empty list.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class MyAdjustmentsResponse(
    val ok: Boolean = false,
    val requests: List<AdjustmentRequestDto> = emptyList()
)
