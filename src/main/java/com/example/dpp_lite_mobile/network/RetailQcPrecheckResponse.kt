package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

// ----- Retail QC -----

@Serializable
data class RetailQcPrecheckResponse(
    val ok: Boolean = false,
    val eligible: Boolean = false,
    val reason: String? = null,
    val item: RetailQcPrecheckItemDto? = null
)
