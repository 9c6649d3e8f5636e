/*
 * Serializable request payload describing a band fabric: component, name, optional composition and
 * color, size in meters and initial stock date.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

/**
 * Composition and color default to null, so they can be left out when decoding.
 */
@Serializable
data class CreateLbBandFabricRequest(
    val componentId: String,
    val name: String,
    val composition: String? = null,
    val color: String? = null,
    val widthMeters: Double,
    val lengthMeters: Double,
    val initialStockInDate: String
)
