/*
 * Serializable reply wrapper; absent fields decode as ok false and a null thread.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class LbThreadResponse(
    val ok: Boolean = false,
    val thread: LbThreadDto? = null
)
