package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

/**
 * An absent ok decodes as false.
 */
@Serializable
data class LbGarmentFanOutResponse(
    val ok: Boolean = false,
)
