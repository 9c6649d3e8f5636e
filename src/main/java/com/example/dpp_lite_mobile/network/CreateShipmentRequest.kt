/*
 * Serializable payload pairing a shop ID with a QR UUID string.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class CreateShipmentRequest(
    val shopId: String,
    val qrUuid: String
)
