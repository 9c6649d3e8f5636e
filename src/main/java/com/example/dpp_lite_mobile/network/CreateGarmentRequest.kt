package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

/**
 * Request payload for creating a garment.
 *
 * Contains garment metadata and optional weight, image, textile, component and task input.
 */
@Serializable
data class CreateGarmentRequest(
    val identifier: String,
    val nickname: String,
    val color: String,
    val size: String,
    val productWeightKg: Double? = null,
    val imageFileIds: List<String> = emptyList(),
    val textiles: List<GarmentTextileUsage> = emptyList(),
    val components: List<GarmentComponentUsage> = emptyList(),
    val bandFabricComponents: List<GarmentBandFabricUsage> = emptyList(),
    val tasks: List<GarmentTask>? = null,
)
