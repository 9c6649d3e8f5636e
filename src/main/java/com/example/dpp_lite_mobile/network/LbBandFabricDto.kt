/*
 * Holds one band fabric record exchanged as JSON, with its width and length in meters and its
 * timestamps kept as strings.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so kotlinx.serialization can decode an object that lacks any key;
 * color and lastStockInAt are the only nullable properties.
 */
@Serializable
data class LbBandFabricDto(
    val id: String = "",
    val componentId: String = "",
    val name: String = "",
    /**
     * 素材構成(組成)。
     */
    val composition: String = "",
    val color: String? = null,
    val widthMeters: Double = 0.0,
    val lengthMeters: Double = 0.0,
    val initialStockInDate: String = "",
    val lastStockInAt: String? = null,
    val lastStockInLengthMeters: Double = 0.0,
    val createdAt: String = "",
    val updatedAt: String = ""
)
