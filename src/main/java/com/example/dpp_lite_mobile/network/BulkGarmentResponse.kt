/*
 * Serializable reply with an ok flag; garments decode to an empty list when absent.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class BulkGarmentResponse(
    val ok: Boolean,
    val garments: List<GarmentSummaryDto> = emptyList()
)
