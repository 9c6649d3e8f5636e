/*
 * Serializable request body for one band fabric component; no field has a default, and color alone
 * is nullable.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class BandFabricComponentRequest(
    val identifier: String,
    val name: String,
    val composition: String,
    val color: String?,
    val widthM: Double,
    val meters: Double,
    val initialStockInDate: String
)
