package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

/**
 * Error body returned when a force clock-in exceeds what is available.
 */
@Serializable
data class LbExceedsAvailableBody(
    val ok: Boolean = false,
    val error: String = "",
    val message: String = "",
    val available: Int = 0
)
