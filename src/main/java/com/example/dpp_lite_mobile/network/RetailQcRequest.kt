/*
 * Serializable retail QC payload pairing a qrUuid with a status and an optional reason.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class RetailQcRequest(
    val qrUuid: String,
    val status: String,
    val reason: String? = null
)
