/*
 * Serializable pairing of a band fabric component id with meters; both fields must be present to
 * decode.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class GarmentBandFabricUsage(
    val bandFabricComponentId: String,
    val meters: Double
)
