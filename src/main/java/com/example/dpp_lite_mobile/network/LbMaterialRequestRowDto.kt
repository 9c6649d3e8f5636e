/*
 * Holds one material request row decoded with kotlinx.serialization, keeping timestamps as raw
 * strings and four per-category counts.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

/**
 * Every field has a default, so absent JSON keys decode to empty strings, zero counts or null.
 */
@Serializable
data class LbMaterialRequestRowDto(
    val id: String = "",
    val status: String = "",
    val requestedByLbUserId: String? = null,
    val requestedByName: String = "",
    val requestedAt: String = "",
    val deliveredAt: String? = null,
    val canceledAt: String? = null,
    val textileCount: Int = 0,
    val componentCount: Int = 0,
    val threadCount: Int = 0,
    val bandFabricCount: Int = 0
)
