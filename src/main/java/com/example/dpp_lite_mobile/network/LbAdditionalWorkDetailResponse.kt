/*
 * Decoded reply carrying a success flag and an optional record.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

/**
 * Absent keys decode to the defaults false and null.
 */
@Serializable
data class LbAdditionalWorkDetailResponse(
    val ok: Boolean = false,
    val record: LbAdditionalWorkDetailDto? = null
)
