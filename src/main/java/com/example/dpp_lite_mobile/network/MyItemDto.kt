/*
 * Holds one item's serialized data: status, garment details, task counts and a nested list of
 * MyTaskDto entries.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

/**
 * When decoding, only id, itemId and status must be present; any missing property takes its
 * default of an empty string, zero, null or an empty list.
 */
@Serializable
data class MyItemDto(
    val id: String,
    val itemId: String,
    val status: String,
    val garmentIdentifier: String = "",
    val garmentAlias: String = "",
    val garmentSize: String = "",
    val qrUrl: String = "",
    val qcFailedReason: String? = null,
    val totalTaskCount: Int = 0,
    val completedTaskCount: Int = 0,
    val mineTaskCount: Int = 0,
    val tasks: List<MyTaskDto> = emptyList(),
    val createdAt: String = "",
    val updatedAt: String = "",
)
