package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

/** Request body for patching an LB-band fabric. */
@Serializable
data class PatchLbBandFabricRequest(
    val componentId: String,
    val name: String,
    val composition: String? = null,
    val color: String? = null,
    val widthMeters: Double,
    val initialStockInDate: String,
)
