/*
 * Holds one decoded textile stock-in record; only id must appear in the JSON, and missing fields
 * fall back to blank, zero or null.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class TextileStockInDto(
    val id: String,
    val textileId: String = "",
    val occurredAt: String = "",
    val addedYards: Double = 0.0,
    val addedMeters: Double = 0.0,
    val note: String? = null,
    val createdAt: String = ""
)
