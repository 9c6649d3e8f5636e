/*
 * Holds one pending shipment record, decoded with kotlinx.serialization, with its item, garment,
 * shop and user details.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so JSON that lacks any key still decodes, and the missing field
 * takes its default.
 */
@Serializable
data class PendingShipmentDto(
    val id: String = "",
    val itemCode: String = "",
    val qrUrl: String? = null,
    val parentJobId: String? = null,
    val garmentIdentifier: String = "",
    val garmentAlias: String = "",
    val garmentSize: String = "",
    val pendingShopId: String? = null,
    val pendingShopName: String = "",
    val pendingAt: String? = null,
    val pendingByUserId: String? = null,
    val pendingByUserName: String = "",
)
