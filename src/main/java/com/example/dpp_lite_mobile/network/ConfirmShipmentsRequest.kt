/*
 * Request body listing item IDs to confirm; itemIds has no default, so callers must supply it.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class ConfirmShipmentsRequest(
    val itemIds: List<String>
)
