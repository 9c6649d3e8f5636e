/*
 * Holds one component record from the network layer as a kotlinx.serialization data class, with
 * identifiers, stock counts, certification details and timestamps kept as plain strings.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so JSON missing a key still decodes, giving an empty string, zero
 * or null instead of a missing-field error.
 */
@Serializable
data class LbComponentDto(
    val id: String = "",

    val componentId: String = "",

    val name: String = "",
    val materialComposition: String = "",
    val quantity: Int = 0,
    val location: String? = null,
    val initialStockInDate: String = "",
    val certificationName: String? = null,
    val certificationCode: String? = null,
    val imageFileId: String? = null,
    val lastStockInAt: String? = null,
    val lastStockInQuantity: Int = 0,
    val createdAt: String = "",
    val updatedAt: String = ""
)
