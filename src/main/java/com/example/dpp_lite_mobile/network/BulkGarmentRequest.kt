/*
 * Serializable payload with a base identifier, nickname, color and entries; tasks and image file
 * ids default to empty lists.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class BulkGarmentRequest(
    val baseIdentifier: String,
    val nickname: String,
    val color: String,
    val entries: List<BulkGarmentEntry>,
    val tasks: List<GarmentTask> = emptyList(),
    val imageFileIds: List<String> = emptyList()
)
