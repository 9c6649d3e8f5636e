/*
 * Holds one band fabric stock-out record for kotlinx serialization, where only id is required and
 * omitted fields take defaults.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

/**
 * A missing event decodes as "consume", and missing meters, yards and item count decode as zero.
 */
@Serializable
data class BandFabricStockOutDto(
    val id: String,
    val fgbWorkJobId: String? = null,
    val jobIdSnapshot: String = "",
    val event: String = "consume",
    val occurredAt: String = "",
    val consumedMeters: Double = 0.0,
    val consumedYards: Double = 0.0,
    val itemCount: Int = 0,
)
