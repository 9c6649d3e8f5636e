/*
 * Serializable item entry: id, itemId and status must be present when decoding, while missing
 * timestamps become empty strings.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class RecordWorkerItemDto(
    val id: String,
    val itemId: String,
    val status: String,
    val qcFailedReason: String? = null,
    val createdAt: String = "",
    val updatedAt: String = ""
)
