/*
 * Holds one textile stock addition decoded by kotlinx.serialization; absent fields default to
 * empty strings or zero.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class LbTextileStockEventDto(
    val id: String = "",
    val textileId: String = "",
    val occurredAt: String = "",
    val addedLengthMeters: Double = 0.0,
    val createdAt: String = "",
)
