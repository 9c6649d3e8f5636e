/*
 * Serializable record pairing a size name with piece and box counts and a list of box ids.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so decoding accepts input that omits any field.
 */
@Serializable
data class LbShippingRowDto(
    val id: String = "",
    val sortOrder: Int = 0,
    val sizeName: String = "",
    val pcs: Int = 0,
    val boxCount: Int = 0,
    val pcsPerBox: Int = 0,
    val boxIds: List<String> = emptyList(),
)
