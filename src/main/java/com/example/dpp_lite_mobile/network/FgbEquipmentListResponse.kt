/*
 * Holds a decoded equipment list reply; absent fields fall back to false or an empty list.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class FgbEquipmentListResponse(
    val ok: Boolean = false,
    val equipments: List<FgbEquipmentDto> = emptyList(),
)
