package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

/**
 * 滾邊布獨立庫存：單次補貨入庫。
 */
@Serializable
data class LbBandFabricStockInRequest(
    val addedLengthMeters: Double,
    val occurredAt: String,
)
