/*
 * Serializable entry pairing requested and available quantities with kind, id, name and unit;
 * absent fields decode to their defaults.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class LbRequestInsufficientItem(
    val kind: String = "",
    val id: String = "",
    val name: String = "",
    val requested: Double = 0.0,
    val available: Double = 0.0,
    val unit: String = ""
)
