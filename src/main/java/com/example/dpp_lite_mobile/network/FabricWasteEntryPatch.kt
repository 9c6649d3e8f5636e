/*
 * Serializable patch body for one fabric waste entry; identifier and nickname are required, while
 * id, weight and disposal method may be null.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class FabricWasteEntryPatch(
    val textileId: String?,
    val textileIdentifier: String,
    val textileNickname: String,
    val wasteKg: Double?,
    val disposalMethod: String?
)
