/*
 * Serializable response wrapper; a missing ok decodes as false, but bandFabricComponent is
 * required.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class BandFabricComponentResponse(
    val ok: Boolean = false,
    val bandFabricComponent: BandFabricComponentDto
)
