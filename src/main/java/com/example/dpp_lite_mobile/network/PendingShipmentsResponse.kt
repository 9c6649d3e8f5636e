/*
 * Holds a decoded pending-shipments reply, where fields missing from the JSON become false and an
 * empty list.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class PendingShipmentsResponse(
    val ok: Boolean = false,
    val items: List<PendingShipmentDto> = emptyList(),
)
