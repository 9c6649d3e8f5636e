package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

/**
 * Absent keys decode as ok false with no rates.
 */
@Serializable
data class LbPersonalStyleRatesResponse(
    val ok: Boolean = false,
    val rates: List<LbPersonalStyleRateDto> = emptyList(),
)
