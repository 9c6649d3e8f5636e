/*
 * Serializable envelope pairing an ok flag with a list of garment summaries.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class GarmentListResponse(
    val ok: Boolean,
    val garments: List<GarmentSummaryDto>
)
