/*
 * Serializable component id with a whole-number quantity; both fields must be present when
 * decoding.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class GarmentComponentUsage(
    val componentId: String,
    val quantity: Int
)
