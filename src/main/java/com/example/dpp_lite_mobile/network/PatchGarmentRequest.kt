/*
 * Serializable request body for garment fields, in which every property is nullable and defaults
 * to null, so a caller sets only the fields it wants to send.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

/**
 * An empty list is a distinct value from null, which is what an unset list field holds.
 */
@Serializable
data class PatchGarmentRequest(
    val identifier: String? = null,
    val nickname: String? = null,
    val color: String? = null,
    val size: String? = null,
    val productWeightKg: Double? = null,
    val imageFileIds: List<String>? = null,
    val textiles: List<GarmentTextileUsage>? = null,
    val components: List<GarmentComponentUsage>? = null,
    val bandFabricComponents: List<GarmentBandFabricUsage>? = null,
    val tasks: List<GarmentTask>? = null
)
