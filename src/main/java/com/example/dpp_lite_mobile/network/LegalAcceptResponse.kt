/*
 * Serializable reply to privacy acceptance; absent fields become false and null.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class LegalAcceptResponse(
    val ok: Boolean = false,
    val privacyAcceptedAt: String? = null
)
