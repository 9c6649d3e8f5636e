/*
 * Serializable reply holding a success flag and a single sewing-thread record.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class SewingThreadResponse(
    val ok: Boolean,
    val sewingThread: SewingThreadDto
)
