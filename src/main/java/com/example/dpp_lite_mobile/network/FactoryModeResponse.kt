/*
 * Decodes a factory-mode reply; absent keys fall back to false and null.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class FactoryModeResponse(
    val ok: Boolean = false,
    val mode: String? = null
)
