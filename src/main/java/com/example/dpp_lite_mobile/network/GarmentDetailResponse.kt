/*
 * Serializable envelope pairing an ok flag with one detailed garment record.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class GarmentDetailResponse(
    val ok: Boolean,
    val garment: GarmentDetailDto
)
