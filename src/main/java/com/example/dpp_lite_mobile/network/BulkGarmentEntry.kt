/*
 * Serializable data for one size, with an optional weight and lists of textile and component
 * usages.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

/**
 * Only size is required when decoding; absent fields fall back to null or empty lists.
 */
@Serializable
data class BulkGarmentEntry(
    val size: String,
    val productWeightKg: Double? = null,
    val textiles: List<GarmentTextileUsage> = emptyList(),
    val components: List<GarmentComponentUsage> = emptyList(),
)
