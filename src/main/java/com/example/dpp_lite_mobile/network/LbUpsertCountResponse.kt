/*
 * Serializable reply with a success flag and count; missing fields decode as false and zero.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class LbUpsertCountResponse(
    val ok: Boolean = false,
    val count: Int = 0
)
