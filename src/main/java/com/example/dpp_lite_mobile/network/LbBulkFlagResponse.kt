/*
 * Serializable reply holding a success flag and an updated count; absent JSON fields decode as
 * false and zero.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class LbBulkFlagResponse(
    val ok: Boolean = false,
    val updated: Int = 0
)
