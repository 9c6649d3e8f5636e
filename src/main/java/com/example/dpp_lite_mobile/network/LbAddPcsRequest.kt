/*
 * Serializable body carrying one piece count; addedPcs has no default, so decoding JSON without it
 * fails.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class LbAddPcsRequest(
    val addedPcs: Int,
)
