/*
 * Serializable textile line item that holds an id, a name, a meter amount, and an input unit and
 * value.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class LbMaterialTextileItemDto(
    val id: String = "",
    val textileId: String? = null,
    val textileIdSnapshot: String = "",
    val name: String = "",
    val amountMeters: Double = 0.0,
    val inputUnit: String = "",
    val inputValue: Double = 0.0,
)
