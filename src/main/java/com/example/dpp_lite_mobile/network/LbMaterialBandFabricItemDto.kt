/*
 * Serializable band fabric item whose defaulted properties let missing JSON keys decode as empty,
 * null or zero.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class LbMaterialBandFabricItemDto(
    val id: String = "",
    val bandFabricComponentId: String? = null,
    val componentIdSnapshot: String = "",
    val name: String = "",
    val amountMeters: Double = 0.0,
    val inputUnit: String = "",
    val inputValue: Double = 0.0,
)
