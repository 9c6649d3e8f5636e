/*
 * Serializable envelope pairing an ok flag with a single garment summary record.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class GarmentResponse(
    val ok: Boolean,
    val garment: GarmentSummaryDto
)
