/*
 * Wraps a decoded equipment list; a missing ok reads as false and missing rows as an empty list.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class LbEquipmentListResponse(
    val ok: Boolean = false,
    val rows: List<LbEquipmentDto> = emptyList()
)
