/*
 * Holds one garment's summary as a kotlinx-serializable record, where only color, weight and image
 * ids may be absent from the input.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

/**
 * Decoding fails when id, identifier, nickname, size or either timestamp is missing, since these
 * fields have no default.
 */
@Serializable
data class GarmentSummaryDto(
    val id: String,
    val identifier: String,
    val nickname: String,
    val size: String,
    val color: String = "blue",
    val productWeightKg: Double? = null,
    // Lista de fileIds de las imágenes asociadas
    val imageFileIds: List<String> = emptyList(),
    val createdAt: String,
    val updatedAt: String
)
