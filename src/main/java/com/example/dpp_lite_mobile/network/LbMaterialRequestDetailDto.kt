/*
 * Holds one material request's detail as decoded from JSON: its status, who requested it and when,
 * optional delivery and cancellation records, and four lists of textile, component, thread and
 * band fabric items.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so kotlinx.serialization accepts JSON that omits any field:
 * missing text becomes an empty string, missing optional fields become null, and missing lists
 * become empty.
 */
@Serializable
data class LbMaterialRequestDetailDto(
    val id: String = "",
    val status: String = "",
    val requestedByLbUserId: String? = null,
    val requestedByName: String = "",
    val requestedAt: String = "",
    val deliveredAt: String? = null,
    val deliveredByLbUserId: String? = null,
    val deliveredByName: String? = null,
    val canceledAt: String? = null,
    val canceledByLbUserId: String? = null,
    val canceledByName: String? = null,
    val textiles: List<LbMaterialTextileItemDto> = emptyList(),
    val components: List<LbMaterialComponentItemDto> = emptyList(),
    val threads: List<LbMaterialThreadItemDto> = emptyList(),
    val bandFabrics: List<LbMaterialBandFabricItemDto> = emptyList(),
)
