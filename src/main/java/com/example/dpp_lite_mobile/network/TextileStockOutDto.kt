package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

/**
 * One outbound textile stock event. Serialized keys match the property names.
 */
@Serializable
data class TextileStockOutDto(
    val id: String,
    val textileId: String = "",
    val fgbWorkJobId: String? = null,
    val jobIdSnapshot: String = "",
    val event: String = "consume",
    /** When the outbound event occurred. */
    val occurredAt: String = "",
    val consumedMeters: Double = 0.0,
    val consumedYards: Double = 0.0,
    val itemCount: Int = 0,
    val createdAt: String = "",
)
