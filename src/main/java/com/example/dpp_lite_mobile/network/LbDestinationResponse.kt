/*
 * Serializable reply where absent fields decode as ok false and null destination.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class LbDestinationResponse(
    val ok: Boolean = false,
    val destination: LbDestinationDto? = null
)
