/*
 * Decodes a reply; a missing ok or equipment becomes false or null.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class LbEquipmentResponse(
    val ok: Boolean = false,
    val equipment: LbEquipmentDto? = null
)
