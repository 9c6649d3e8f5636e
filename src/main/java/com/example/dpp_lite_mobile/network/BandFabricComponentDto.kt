/*
 * Carries one band fabric component as a serializable record, with width and stock in metres,
 * yards and inches side by side.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

/**
 * Only id and identifier lack defaults, so decoding fails without them; other missing fields
 * become empty text, zero or null.
 */
@Serializable
data class BandFabricComponentDto(
    val id: String,
    val identifier: String,
    val name: String = "",
    val composition: String = "",
    val color: String? = null,
    val widthM: Double = 0.0,
    val widthYards: Double = 0.0,
    val widthInches: Double = 0.0,
    val meters: Double = 0.0,
    val yards: Double = 0.0,
    val inches: Double = 0.0,
    val initialStockInDate: String? = null,
    val lastStockInAt: String? = null,
    val lastStockInMeters: Double? = null,
    val lastStockInYards: Double? = null,
    val createdAt: String = "",
    val updatedAt: String = ""
)
