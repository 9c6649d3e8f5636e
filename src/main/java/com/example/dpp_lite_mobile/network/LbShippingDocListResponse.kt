package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

/**
 * Absent keys decode as ok false with no docs.
 */
@Serializable
data class LbShippingDocListResponse(
    val ok: Boolean = false,
    val docs: List<LbShippingDocSummaryDto> = emptyList(),
)
