/*
 * Serializable fabric-waste entry for one textile; id, weight and disposal method may be null,
 * while identifier and nickname default to empty strings.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class FabricWasteEntryDto(
    val textileId: String? = null,
    val textileIdentifier: String = "",
    val textileNickname: String = "",
    val wasteKg: Double? = null,
    val disposalMethod: String? = null,
)
