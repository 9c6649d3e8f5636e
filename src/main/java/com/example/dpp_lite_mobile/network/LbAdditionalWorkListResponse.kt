/*
 * Serializable list reply; absent fields decode to false and an empty list.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class LbAdditionalWorkListResponse(
    val ok: Boolean = false,
    val records: List<LbAdditionalWorkRowDto> = emptyList(),
)
