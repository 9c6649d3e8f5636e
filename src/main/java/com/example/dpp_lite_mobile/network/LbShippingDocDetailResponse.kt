package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

/**
 * Absent keys decode as ok false and a null doc.
 */
@Serializable
data class LbShippingDocDetailResponse(
    val ok: Boolean = false,
    val doc: LbShippingDocDetailDto? = null,
)
