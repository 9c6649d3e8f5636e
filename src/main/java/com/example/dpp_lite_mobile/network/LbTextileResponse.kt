package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

/**
 * An absent ok decodes as false.
 */
@Serializable
data class LbTextileResponse(
    val ok: Boolean = false,
)
