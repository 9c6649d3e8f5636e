/*
 * Serializable record tying a bandFabricComponentId to a numeric inputValue expressed in the unit
 * named by inputUnit.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class LbMaterialBandFabricInput(
    val bandFabricComponentId: String,
    val inputUnit: String,
    val inputValue: Double
)
