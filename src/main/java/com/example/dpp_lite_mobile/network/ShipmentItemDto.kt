/*
 * Serializable shipment item; missing id, QR and status fields decode as empty strings, while the
 * pending shop and time default to null.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class ShipmentItemDto(
    val itemId: String = "",
    val qrUuid: String = "",
    val status: String = "",
    val pendingShopId: String? = null,
    val pendingAt: String? = null,
)
