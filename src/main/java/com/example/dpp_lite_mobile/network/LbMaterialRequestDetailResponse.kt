/*
 * Decoded detail reply, in which missing JSON fields become false and null.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class LbMaterialRequestDetailResponse(
    val ok: Boolean = false,
    val request: LbMaterialRequestDetailDto? = null,
)
