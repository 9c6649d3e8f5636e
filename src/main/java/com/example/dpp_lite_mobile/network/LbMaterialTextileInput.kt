/*
 * Serializable payload that pairs a textile id with an input unit and a numeric input value.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class LbMaterialTextileInput(
    val textileId: String,
    val inputUnit: String,
    val inputValue: Double,
)
