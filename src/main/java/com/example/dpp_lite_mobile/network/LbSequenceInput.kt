/*
 * Serializable data for one sequence; only layerCount is required, and the other fields default to
 * null when absent.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class LbSequenceInput(
    val id: String? = null,
    val layerCount: Int,
    val fabricWasteKg: Double? = null,
    val disposalMethod: String? = null
)
