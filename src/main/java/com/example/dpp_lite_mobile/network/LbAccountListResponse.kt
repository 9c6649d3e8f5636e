/*
 * Decoded account list response; missing keys fall back to false and an empty list.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class LbAccountListResponse(
    val ok: Boolean = false,
    val accounts: List<LbAccountDto> = emptyList(),
)
