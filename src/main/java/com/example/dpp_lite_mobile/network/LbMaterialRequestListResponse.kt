/*
 * Decoded list reply, in which missing JSON fields become false and an empty list.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class LbMaterialRequestListResponse(
    val ok: Boolean = false,
    val requests: List<LbMaterialRequestRowDto> = emptyList(),
)
