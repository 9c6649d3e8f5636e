/*
 * Holds one garment's detail record for kotlinx.serialization, and fills in defaults when a
 * payload leaves out an optional field.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

/**
 * Decoding fails if id, identifier, nickname, size, createdAt or updatedAt is missing; color
 * defaults to blue, weight to null and each list to empty.
 */
@Serializable
data class GarmentDetailDto(
    val id: String,
    val identifier: String,
    val nickname: String,
    val size: String,
    val color: String = "blue",
    val productWeightKg: Double? = null,
    val imageFileIds: List<String> = emptyList(),
    val createdAt: String,
    val updatedAt: String,
    val textiles: List<GarmentTextileUsage> = emptyList(),
    val components: List<GarmentComponentUsage> = emptyList(),
    val bandFabricComponents: List<GarmentBandFabricUsage> = emptyList(),
    val tasks: List<GarmentTask> = emptyList(),
)
