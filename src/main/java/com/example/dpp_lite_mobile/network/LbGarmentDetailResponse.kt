/*
 * Serializable garment-detail reply; absent keys decode as ok false and garment null.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class LbGarmentDetailResponse(
    val ok: Boolean = false,
    val garment: LbGarmentDto? = null
)
