/*
 * Serializable payload carrying a destination's name and address, both required non-null strings.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class LbDestinationRequest(
    val name: String,
    val address: String
)
