/*
 * Serializable list reply whose defaults let decoding succeed when either field is absent.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class BandFabricComponentListResponse(
    val ok: Boolean = false,
    val bandFabricComponents: List<BandFabricComponentDto> = emptyList()
)
