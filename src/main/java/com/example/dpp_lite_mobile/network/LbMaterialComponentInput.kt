/*
 * Serializable component id and count pair; both fields are required when decoding.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class LbMaterialComponentInput(
    val componentId: String,
    val count: Int
)
