/*
 * Serializable payload holding a single QR identifier string, encoded with kotlinx.serialization.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class ReportWrongShopRequest(
    val qrUuid: String
)
