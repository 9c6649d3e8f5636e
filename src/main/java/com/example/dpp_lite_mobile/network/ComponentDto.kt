/*
 * Describes one component record as a serializable data class, holding its identity, material,
 * placement, stock levels, soc fields, image reference and timestamps.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

/**
 * When decoding, kotlinx.serialization fills any missing key with its declared default. Only id,
 * identifier, nickname, quantity, createdAt and updatedAt have no default, so input lacking any of
 * them fails to decode. Timestamps stay plain strings here.
 */
@Serializable
data class ComponentDto(
    val id: String,
    val identifier: String,
    val nickname: String,
    val material: String = "",
    val quantity: Int,
    val componentCategory: String = "general",
    val componentType: String = "",
    val location: String = "",
    val supplier: String = "",
    val qtyPerUnit: Int = 1,
    val size: String = "",
    val colorCode: String = "",
    val finish: String? = null,
    val attachment: String = "",
    val removableBeforeRecycling: Boolean = false,
    val removableNote: String? = null,
    val unitWeight: Double? = null,
    val socPresent: Boolean = false,
    val socName: String? = null,
    val socConcentration: Double? = null,
    val socLocation: String? = null,
    val lastStockInAt: String? = null,
    val lastStockInQuantity: Int? = null,
    val lowStockThresholdQuantity: Int? = null,
    val isLowStock: Boolean = false,
    val imageFileId: String? = null,
    val createdAt: String,
    val updatedAt: String
)
