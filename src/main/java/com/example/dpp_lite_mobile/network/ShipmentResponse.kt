/*
 * Serializable reply with an ok flag and an optional item; absent fields decode as false and null.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class ShipmentResponse(
    val ok: Boolean = false,
    val item: ShipmentItemDto? = null
)
