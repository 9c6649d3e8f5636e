/*
 * Carries one item's status, garment details and optional scan tasks, decoded from JSON.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

/**
 * Every field has a default, so absent keys still decode, and only qcFailedReason and tasks then
 * come out null.
 */
@Serializable
data class ItemStatusResponse(
    val ok: Boolean = true,
    val id: String = "",
    val itemId: String = "",
    val status: String = "",
    val qcFailedReason: String? = null,
    val scheduledDate: String = "",
    val garmentAlias: String = "",
    val garmentSize: String = "",
    val updatedAt: String = "",
    val tasks: List<ScanTaskDto>? = null
)
