package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

/**
 * Only id, itemId and status must be present when decoding; every other missing field takes its
 * default, and qcFailedReason is null rather than empty.
 */
@Serializable
data class ScanItemDto(
    val id: String,
    val itemId: String,
    val status: String,
    val garmentIdentifier: String = "",
    val garmentAlias: String = "",
    val garmentSize: String = "",
    val qrUrl: String = "",
    val qcFailedReason: String? = null,
    val createdAt: String = "",
    val updatedAt: String = "",
)
