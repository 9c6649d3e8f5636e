package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

/**
 * Wire DTO for a garment size with its optional product weight in kilograms.
 */
@Serializable
data class LbGarmentSizeDto(
    val sizeName: String = "",
    val productWeightKg: Double? = null,
)
